/*
 * Stand-in for the native survey engine, written for this project (not the engine itself):
 * plain Java logic behind the Robolectric shadows of com.bratenix.sdk.cpp.modelsCpp.
 * Formats: stubs/shadows/README.md.
 */
package stubs.engine;

/**
 * CEcran made with {@code new CEcran()}: a placeholder the app hands to CMasque.advanceToScreen,
 * which answers the interview's current screen (a {@link Question}). Stateless, so one is shared.
 */
public final class EmptyScreen {
    public static final EmptyScreen INSTANCE = new EmptyScreen();
    public static final long HANDLE = Handles.put(INSTANCE);

    private EmptyScreen() {
    }
}
