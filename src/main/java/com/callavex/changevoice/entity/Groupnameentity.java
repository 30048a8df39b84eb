package com.callavex.changevoice.entity;

import java.util.List;

/**
 * The favourites, stored as JSON under "listsc".
 */
public class Groupnameentity {
    private List<Voiceentity.InfoBean> list;

    public List<Voiceentity.InfoBean> getList() {
        return list;
    }

    public void setList(List<Voiceentity.InfoBean> list) {
        this.list = list;
    }
}
