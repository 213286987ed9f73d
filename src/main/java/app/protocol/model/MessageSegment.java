package app.protocol.model;

public class MessageSegment {
}
