// Stand-in for Umeng push's message (com.umeng.message.entity.UMessage): the fields the app reads.
package com.umeng.message.entity;

public class UMessage {
    public String custom;
    public int builder_id;
    public String title;
    public String text;
    public String ticker;
}
