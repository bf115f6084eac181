// Stand-in for the ad engine's in-app update listener. Implementers override different subsets,
// so every method has an empty default body.
package engine.app.listener;

public interface InAppUpdateListener {
    default void onUpdateAvailable() {
    }

    default void onUpdateCancelled() {
    }

    default void onUpdateProgress(int progress) {
    }

    default void onUpdateCompleted() {
    }
}
