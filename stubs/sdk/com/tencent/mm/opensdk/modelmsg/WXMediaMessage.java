package com.tencent.mm.opensdk.modelmsg;

/** Stand-in for the WeChat SDK's WXMediaMessage: what is shared, with its title and thumbnail. */
public class WXMediaMessage {

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /** The shared content itself. */
    public interface IMediaObject {
    }
}
