package net.ixvevel;

/**
 * One visit method per packet type. PoisonPacket has no visit method.
 */
public interface PacketVisitor {
    void visitLogging(LoggingPacket loggingPacket);

    void visitAck(AckPacket ackPacket);

    void visitAlive(AlivePacket alivePacket);

    void visitText(TextPacket textPacket);

    void visitResponse(ResponsePacket responsePacket);
}
