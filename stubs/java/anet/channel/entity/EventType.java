/*
 * Stand-in for the network library's session events: only what the code names.
 */
package anet.channel.entity;

public enum EventType {
    DATA_TIMEOUT
}
