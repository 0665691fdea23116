/*
 * Holds one stored push message as four nullable fields. PushBeanDao maps these fields to columns
 * by position and sets the id after an insert.
 */
package com.lornelio.zekj.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A push message as its JSON carries it, stored by greenDAO (table PUSH_BEAN, see PushBeanDao).
 */
@Entity
public class PushBean {
    /**
     * A null id lets SQLite pick the next key on insert, and PushBeanDao then writes the new row
     * id back here.
     */
    @Id(autoincrement = true)
    private Long id;
    private String title;
    private String introduction;
    private String content;

    public PushBean() {
    }

    /**
     * This full constructor is used by PushBeanDao.readEntity, with its arguments in column order.
     */
    public PushBean(Long id, String title, String introduction, String content) {
        this.id = id;
        this.title = title;
        this.introduction = introduction;
        this.content = content;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
