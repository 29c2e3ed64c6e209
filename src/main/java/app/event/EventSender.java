/*
 * Builds JSON strings for interview started and closed events without doing any I/O. Each method
 * checks target, fills a payload through EventMessage.BUILDER with the interview id and seed as
 * decimal strings, wraps it in an EventMessage named by the matching InterviewEvent singleton, and
 * serializes it with the shared Gson.
 */
package app.event;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

/**
 * Builds interview event messages and serializes them to strings.
 */
public final class EventSender {
    public static final EventSender INSTANCE = new EventSender();
    /**
     * One Gson, created at class load and shared by all calls.
     */
    private static com.google.gson.Gson gson = new com.google.gson.Gson();

    private EventSender() {}

    public static String sendInterviewClosedEvent(String target, long interviewId, long seed){
        Intrinsics.checkNotNullParameter(target, "target");
        EventMessage message = new EventMessage(InterviewEvent.InterviewClosedEvent.INSTANCE.getName(), target,
                EventMessage.BUILDER.build((builder) -> {
                    builder.put(PayloadKey.InterviewIdKey.INSTANCE.getKey(), String.valueOf(interviewId));
                    builder.put(PayloadKey.SeedKey.INSTANCE.getKey(), String.valueOf(seed));
                    // Only the closed event adds status, with StatusKey's fixed value completed,
                    // after interviewId and seed.
                    builder.put(PayloadKey.StatusKey.INSTANCE.getKey(), PayloadKey.StatusKey.INSTANCE.getValue());
                    return Unit.INSTANCE;
                })
        );

        // Gson writes the private fields by name, e.g. target t, id 42 and seed 7 give
        // {"name":"onInterviewClosed","target":"t","payload":{"interviewId":"42","seed":"7","status":"completed"}}.
        return gson.toJson(message);
    }

    public static String sendInterviewStartedEvent(String target, long interviewId, long seed){
        Intrinsics.checkNotNullParameter(target, "target");
        EventMessage message = new EventMessage(InterviewEvent.InterviewStartedEvent.INSTANCE.getName(), target,
                EventMessage.BUILDER.build((builder) -> {
                    builder.put(PayloadKey.InterviewIdKey.INSTANCE.getKey(), String.valueOf(interviewId));
                    builder.put(PayloadKey.SeedKey.INSTANCE.getKey(), String.valueOf(seed));
                    return Unit.INSTANCE;
                })
        );

        return gson.toJson(message);
    }
}
