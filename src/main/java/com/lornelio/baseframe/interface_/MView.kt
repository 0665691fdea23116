/*
 * Declares an empty interface with no members, so implementing it adds no behavior.
 */
package com.lornelio.baseframe.interface_

interface MView
