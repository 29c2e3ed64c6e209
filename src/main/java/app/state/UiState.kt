package app.state

/** The state of a list that a use case loads for a screen. */
sealed class UiState<out T> {
    object Loading : UiState<Nothing>()
    data class Success<out T>(val data: T) : UiState<T>()
    data class Empty(val reason: StateReason) : UiState<Nothing>()
}
