package com.example.dateme.Model;

/**
 * One chat message: its text or media address, its type ("text", "image" or "video"), the
 * author's uid and the time it was sent, as text.
 */
public class Messages
{
    private String message;
    private String type;
    private String from;
    private String sentTime;

    public Messages(String message, String type, String from, String sentTime)
    {
        this.message = message;
        this.type = type;
        this.from = from;
        this.sentTime = sentTime;
    }

    public String getMessage()
    {
        return message;
    }

    public String getType()
    {
        return type;
    }

    public String getFrom()
    {
        return from;
    }

    public String getSentTime()
    {
        return sentTime;
    }
}
