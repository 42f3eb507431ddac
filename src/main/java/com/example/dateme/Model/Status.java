package com.example.dateme.Model;

/**
 * One story as stored under Status/<uid>: the image's address and its upload time in epoch ms.
 */
public class Status
{
    private String status;
    private long uploadTime;

    public Status()
    {
    }

    public long getUploadTime()
    {
        return uploadTime;
    }
}
