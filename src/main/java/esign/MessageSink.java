package esign;

/**
 * A log sink that converters and validators report their messages to.
 */
public interface MessageSink extends LogSink {
}
