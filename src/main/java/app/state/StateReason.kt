/*
 * Being sealed, the reasons can be matched exhaustively, and Interview and Server nest their own
 * NO_DATA objects.
 */
package app.state

/** Why a list is empty. */
sealed class StateReason {
    object NO_DATA : StateReason()
    object Error : StateReason()

    sealed class Interview : StateReason() {
        object NO_DATA : Interview()
    }

    sealed class Server : StateReason() {
        object NO_DATA : Server()
    }
}
