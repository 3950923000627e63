package net.vallara.ads.common;

/**
 * Payload of an EventBus broadcast. The events of this SDK carry nothing beyond their topic.
 */
public class Message2 {
}
