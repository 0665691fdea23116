// Stand-in for Getui's GTNotificationMessage: a notification the push service showed.
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
