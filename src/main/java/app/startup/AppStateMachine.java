/*
 * Drives app startup through a five-state machine built with the Tinder StateMachine library. Each
 * state block lists the events that state accepts, and for each one gives the target state and the
 * side effect the transition yields. A single transition observer receives every transition. For
 * valid ones it first records the event in lastEvent while a session is active, then maps the side
 * effect to one AppMachineStateHandler call, passing the machine so the handler can send further
 * events. ShowSplashEffect is the one effect answered inside this class: it fires StartEvent
 * straight back into the machine, so leaving IdleState runs splash and then home as one chain.
 * Callers build the machine with a handler, send events through getStateMachine(), and use reset()
 * to go from ClosedState back into that same chain.
 */
package app.startup;

import com.tinder.StateMachine;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AppStateMachine {
    // Event of the last valid transition, kept only while a session is active
    private Event lastEvent;
    /**
     * Receives every side effect except ShowSplashEffect. Each handler call gets the machine
     * itself, so the handler can send the next event.
     */
    private final AppMachineStateHandler appStateHandler;
    /**
     * Created once in the constructor and never replaced. Its current state is the only input to
     * hasActiveSession.
     */
    private final StateMachine<State, Event, Effect> stateMachine;

    public AppStateMachine(AppMachineStateHandler appStateHandler) {
        this.appStateHandler = appStateHandler;
        // TransitionConfig is an inner class, so the observer it installs is bound to this
        // instance. appStateHandler is assigned on the line before, so it is already set when the
        // machine is created.
        stateMachine = StateMachine.Companion.create(new TransitionConfig());
    }

    /**
     * Static accessor that takes the instance explicitly; the static nested TransitionObserver
     * reaches the private handler through it.
     */
    public static final AppMachineStateHandler getAppStateHandler(AppStateMachine $this) {
        return $this.appStateHandler;
    }

    /**
     * Static entry point through which the observer updates the private lastEvent for one valid
     * transition.
     */
    public static final void recordTransition(AppStateMachine $this, StateMachine.Transition.Valid transition) {
        $this.updateLastEvent(transition);
    }

    private final void updateLastEvent(StateMachine.Transition.Valid<? extends State, ? extends Event, ? extends Effect> transition) {
        // hasActiveSession is read at the moment this runs, during the listener call. So the
        // stored event depends on the state after the transition, not the state it came from.
        // Example: LoadingState + RetryEvent ends in ReadyState, the session is active, and
        // lastEvent becomes RetryEvent. IdleState + StartEvent ends in LoadingState, and lastEvent
        // becomes null.
        lastEvent = hasActiveSession() ? transition.getEvent() : null;
    }

    /**
     * Handlers and callers send events here. Only the valid transitions that result are acted on
     * by TransitionObserver.
     */
    public final StateMachine<State, Event, Effect> getStateMachine() {
        return stateMachine;
    }

    /**
     * True only in ReadyState, FailedState or ClosedState. areEqual compares against singleton
     * instances that have no equals override, so each check is an identity test.
     */
    public final boolean hasActiveSession() {
        return (!Intrinsics.areEqual(stateMachine.getState(), State.IdleState.INSTANCE)
                && !Intrinsics.areEqual(stateMachine.getState(), State.LoadingState.INSTANCE));
    }

    /**
     * lastEvent is cleared before CancelEvent is sent. CancelEvent is declared only for
     * ClosedState, where it leads to LoadingState with ShowSplashEffect. That chain then continues
     * into StartEvent and ShowHomeEffect. From any other state no CancelEvent transition is
     * configured here.
     */
    public final void reset() {
        lastEvent = null;
        // From a state with no CancelEvent entry, the transition is not valid and the state is
        // unchanged. lastEvent stays null until the next valid transition made while a session is
        // active.
        getStateMachine().transition(Event.CancelEvent.INSTANCE);
    }

    // Builds the state graph: initial state, per-state transitions and the transition listener
    private final class TransitionConfig extends Lambda implements Function1 {
        /**
         * Arity one: the library calls it once with the graph builder while the machine is being
         * created.
         */
        TransitionConfig() {
            super(1);
        }

        public final void configureStates(StateMachine.GraphBuilder<State, Event, Effect> $this$create) {
            Intrinsics.checkNotNullParameter($this$create, "$this$create");
            // IdleState is both the start and an inactive state, so lastEvent starts null and no
            // session exists until the machine reaches ReadyState, FailedState or ClosedState.
            $this$create.initialState(State.IdleState.INSTANCE);
            // Matcher.any(Class) matches every value of that class. Each state class has a single
            // INSTANCE, so each block configures exactly one state.
            $this$create.state(StateMachine.Matcher.Companion.any(State.IdleState.class), IdleStateBlock.INSTANCE);
            $this$create.state(StateMachine.Matcher.Companion.any(State.LoadingState.class), LoadingStateBlock.INSTANCE);
            $this$create.state(StateMachine.Matcher.Companion.any(State.ReadyState.class), ReadyStateBlock.INSTANCE);
            $this$create.state(StateMachine.Matcher.Companion.any(State.FailedState.class), FailedStateBlock.INSTANCE);
            $this$create.state(StateMachine.Matcher.Companion.any(State.ClosedState.class), ClosedStateBlock.INSTANCE);
            // The observer keeps a reference to this AppStateMachine. That reference is how
            // transitions reach appStateHandler and lastEvent.
            $this$create.onTransition(new TransitionObserver(AppStateMachine.this));
        }

        @Override
        public Object invoke(Object p1) {
            // Adapts the untyped Function1 call from the library to configureStates, and returns
            // Unit as a Kotlin lambda must.
            configureStates((StateMachine.GraphBuilder) p1);
            return Unit.INSTANCE;
        }
    }

    /**
     * Static nested class, so it holds the owning machine explicitly and goes through the static
     * accessors to reach its private members.
     */
    static final class TransitionObserver extends Lambda implements Function1 {
        final AppStateMachine machine;

        TransitionObserver(AppStateMachine machine) {
            super(1);
            this.machine = machine;
        }

        public final void onTransition(StateMachine.Transition<? extends State, ? extends Event, ? extends Effect> it) {
            // Throws if the library ever passes null, before any state is read.
            Intrinsics.checkNotNullParameter(it, "it");
            // Only valid transitions (StateMachine.Transition.Valid) reach the handlers below. Any
            // other value passed to the listener is ignored, and lastEvent is left as it was.
            if (it instanceof StateMachine.Transition.Valid) {
                // This runs before the effect handlers are called. lastEvent therefore already
                // reflects this transition when a handler fires further events back into the
                // machine.
                recordTransition(machine, (StateMachine.Transition.Valid) it);
                // Each effect is compared by areEqual against its singleton, so at most one branch
                // runs. A transition whose effect matches no branch records lastEvent and does
                // nothing else.
                Effect currentEffect = (Effect) ((StateMachine.Transition.Valid) it).getSideEffect();
                if (Intrinsics.areEqual(currentEffect, Effect.ShowSplashEffect.INSTANCE)) {
                    // Fires StartEvent re-entrantly from inside the listener. Both ways this
                    // effect arises (IdleState + StartEvent, and ClosedState + CancelEvent) land
                    // in LoadingState. There, StartEvent maps to LoadingState with ShowHomeEffect,
                    // so the nested listener call runs loadAdditionalDependencies before this call
                    // returns.
                    machine.getStateMachine().transition(Event.StartEvent.INSTANCE);
                } else if (Intrinsics.areEqual(currentEffect, Effect.ShowHomeEffect.INSTANCE)) {
                    // Reached from LoadingState + StartEvent. The machine is still in
                    // LoadingState, so lastEvent is null while the handler runs.
                    getAppStateHandler(machine).loadAdditionalDependencies(machine.getStateMachine());
                } else if (Intrinsics.areEqual(currentEffect, Effect.ShowLoginEffect.INSTANCE)) {
                    // Reached from LoadingState + StopEvent. The machine stays in LoadingState and
                    // can still accept all five of its events.
                    getAppStateHandler(machine).decideBootType(machine.getStateMachine());
                } else if (Intrinsics.areEqual(currentEffect, Effect.ShowSettingsEffect.INSTANCE)) {
                    // Reached from LoadingState + RetryEvent and from ReadyState + StartEvent,
                    // both ending in ReadyState with an active session.
                    getAppStateHandler(machine).startNormalMode(machine.getStateMachine());
                } else if (Intrinsics.areEqual(currentEffect, Effect.ShowLoaderEffect.INSTANCE)) {
                    // Reached from LoadingState + FailEvent and from ClosedState + StartEvent,
                    // both ending in ClosedState.
                    getAppStateHandler(machine).startLoginMode(machine.getStateMachine());
                } else if (Intrinsics.areEqual(currentEffect, Effect.ShowRetryEffect.INSTANCE)) {
                    // Reached from LoadingState + LoadEvent, which goes to FailedState, and from
                    // FailedState + StartEvent, which goes to ReadyState. The effect alone does
                    // not tell them apart; the machine's state passed with it does.
                    getAppStateHandler(machine).startKiosqueMode(machine.getStateMachine());
                } else if (Intrinsics.areEqual(currentEffect, Effect.ShowErrorEffect.INSTANCE)) {
                    // Reached only from ReadyState + SucceedEvent, which stays in ReadyState.
                    getAppStateHandler(machine).onNormalRunning(machine.getStateMachine());
                } else if (Intrinsics.areEqual(currentEffect, Effect.ShowOfflineEffect.INSTANCE)) {
                    // Reached only from ClosedState + SucceedEvent, which stays in ClosedState.
                    getAppStateHandler(machine).onLoginRunning(machine.getStateMachine());
                } else if (Intrinsics.areEqual(currentEffect, Effect.ShowOnboardingEffect.INSTANCE)) {
                    // Reached only from FailedState + SucceedEvent, which ends in ReadyState.
                    getAppStateHandler(machine).onKiosqueRunning(machine.getStateMachine());
                } else if (Intrinsics.areEqual(currentEffect, Effect.ShowClosedEffect.INSTANCE)) {
                    getAppStateHandler(machine).handleBootError(machine.getStateMachine());
                }
            }
        }

        @Override
        public Object invoke(Object o) {
            // The cast relies on the library passing a StateMachine.Transition. Any other type
            // fails here with a ClassCastException before onTransition runs.
            onTransition((StateMachine.Transition) o);
            return Unit.INSTANCE;
        }
    }

    /**
     * Gives IdleState a single exit, StartEvent. Any other event sent in IdleState matches no
     * entry and leaves the state as it is.
     */
    static final class IdleStateBlock extends Lambda implements Function1 {
        public static final IdleStateBlock INSTANCE = new IdleStateBlock();

        IdleStateBlock() {
            super(1);
        }

        static final class IdleOnStartHandler
                extends Lambda<StateMachine.Graph.State.TransitionTo<? extends State, ? extends Effect>>
                implements Function2<State.IdleState, Event.StartEvent, StateMachine.Graph.State.TransitionTo<? extends State, ? extends Effect>> {
            /**
             * Builder for the state being configured. Its transitionTo builds the
             * target-and-effect pair that the library applies.
             */
            final StateMachine.GraphBuilder<State, Event, Effect>.StateDefinitionBuilder<State.IdleState> state;

            IdleOnStartHandler(StateMachine.GraphBuilder<State, Event, Effect>.StateDefinitionBuilder<State.IdleState> state) {
                super(2);
                this.state = state;
            }

            @Override
            public final StateMachine.Graph.State.TransitionTo<State, Effect> invoke(State.IdleState $this$on, Event.StartEvent it) {
                // $this$on is the current state instance. It is passed to transitionTo as the
                // source.
                Intrinsics.checkNotNullParameter($this$on, "$this$on");
                Intrinsics.checkNotNullParameter(it, "it");
                // First step of the startup chain. The observer answers ShowSplashEffect with a
                // second StartEvent, which the LoadingState block maps to ShowHomeEffect.
                return state.transitionTo($this$on, State.LoadingState.INSTANCE, Effect.ShowSplashEffect.INSTANCE);
            }
        }

        public final void configureIdle(StateMachine.GraphBuilder<State, Event, Effect>.StateDefinitionBuilder<State.IdleState> $this$state) {
            Intrinsics.checkNotNullParameter($this$state, "$this$state");
            // One handler object is created per registered event. It keeps the builder so it can
            // call transitionTo later, when the event actually arrives.
            $this$state.on(StateMachine.Matcher.Companion.any(Event.StartEvent.class), new IdleOnStartHandler($this$state));
        }

        @Override
        public Object invoke(Object p1) {
            configureIdle((StateMachine.GraphBuilder.StateDefinitionBuilder) p1);
            return Unit.INSTANCE;
        }
    }

    /**
     * LoadingState accepts five events. StartEvent and StopEvent keep it in LoadingState, so no
     * session starts. RetryEvent, LoadEvent and FailEvent move it to ReadyState, FailedState and
     * ClosedState, each of which starts a session.
     */
    static final class LoadingStateBlock extends Lambda implements Function1 {
        public static final LoadingStateBlock INSTANCE = new LoadingStateBlock();

        LoadingStateBlock() {
            super(1);
        }

        static final class LoadingOnStartHandler
                extends Lambda<StateMachine.Graph.State.TransitionTo<? extends State, ? extends Effect>>
                implements Function2<State.LoadingState, Event.StartEvent, StateMachine.Graph.State.TransitionTo<? extends State, ? extends Effect>> {
            final StateMachine.GraphBuilder<State, Event, Effect>.StateDefinitionBuilder<State.LoadingState> state;

            LoadingOnStartHandler(StateMachine.GraphBuilder<State, Event, Effect>.StateDefinitionBuilder<State.LoadingState> state) {
                super(2);
                this.state = state;
            }

            @Override
            public final StateMachine.Graph.State.TransitionTo<State, Effect> invoke(State.LoadingState $this$on, Event.StartEvent it) {
                Intrinsics.checkNotNullParameter($this$on, "$this$on");
                Intrinsics.checkNotNullParameter(it, "it");
                // The target is LoadingState again, so the machine stays inactive and
                // lastEvent stays null. The splash-to-home chain depends on this entry.
                return state.transitionTo($this$on, State.LoadingState.INSTANCE, Effect.ShowHomeEffect.INSTANCE);
            }
        }

        static final class LoadingOnStopHandler
                extends Lambda<StateMachine.Graph.State.TransitionTo<? extends State, ? extends Effect>>
                implements Function2<State.LoadingState, Event.StopEvent, StateMachine.Graph.State.TransitionTo<? extends State, ? extends Effect>> {
            final StateMachine.GraphBuilder<State, Event, Effect>.StateDefinitionBuilder<State.LoadingState> state;

            LoadingOnStopHandler(StateMachine.GraphBuilder<State, Event, Effect>.StateDefinitionBuilder<State.LoadingState> state) {
                super(2);
                this.state = state;
            }

            @Override
            public final StateMachine.Graph.State.TransitionTo<State, Effect> invoke(State.LoadingState $this$on, Event.StopEvent it) {
                Intrinsics.checkNotNullParameter($this$on, "$this$on");
                Intrinsics.checkNotNullParameter(it, "it");
                // Loops on LoadingState, so after decideBootType runs the same five events are
                // still accepted and lastEvent is still null.
                return state.transitionTo($this$on, State.LoadingState.INSTANCE, Effect.ShowLoginEffect.INSTANCE);
            }
        }

        static final class LoadingOnRetryHandler
                extends Lambda<StateMachine.Graph.State.TransitionTo<? extends State, ? extends Effect>>
                implements Function2<State.LoadingState, Event.RetryEvent, StateMachine.Graph.State.TransitionTo<? extends State, ? extends Effect>> {
            final StateMachine.GraphBuilder<State, Event, Effect>.StateDefinitionBuilder<State.LoadingState> state;

            LoadingOnRetryHandler(StateMachine.GraphBuilder<State, Event, Effect>.StateDefinitionBuilder<State.LoadingState> state) {
                super(2);
                this.state = state;
            }

            @Override
            public final StateMachine.Graph.State.TransitionTo<State, Effect> invoke(State.LoadingState $this$on, Event.RetryEvent it) {
                Intrinsics.checkNotNullParameter($this$on, "$this$on");
                Intrinsics.checkNotNullParameter(it, "it");
                // Enters an active session, so lastEvent becomes RetryEvent for this transition.
                return state.transitionTo($this$on, State.ReadyState.INSTANCE, Effect.ShowSettingsEffect.INSTANCE);
            }
        }

        static final class LoadingOnLoadHandler
                extends Lambda<StateMachine.Graph.State.TransitionTo<? extends State, ? extends Effect>>
                implements Function2<State.LoadingState, Event.LoadEvent, StateMachine.Graph.State.TransitionTo<? extends State, ? extends Effect>> {
            final StateMachine.GraphBuilder<State, Event, Effect>.StateDefinitionBuilder<State.LoadingState> state;

            LoadingOnLoadHandler(StateMachine.GraphBuilder<State, Event, Effect>.StateDefinitionBuilder<State.LoadingState> state) {
                super(2);
                this.state = state;
            }

            @Override
            public final StateMachine.Graph.State.TransitionTo<State, Effect> invoke(State.LoadingState $this$on, Event.LoadEvent it) {
                Intrinsics.checkNotNullParameter($this$on, "$this$on");
                Intrinsics.checkNotNullParameter(it, "it");
                // FailedState counts as active, so lastEvent becomes LoadEvent here.
                return state.transitionTo($this$on, State.FailedState.INSTANCE, Effect.ShowRetryEffect.INSTANCE);
            }
        }

        static final class LoadingOnFailHandler
                extends Lambda<StateMachine.Graph.State.TransitionTo<? extends State, ? extends Effect>>
                implements Function2<State.LoadingState, Event.FailEvent, StateMachine.Graph.State.TransitionTo<? extends State, ? extends Effect>> {
            final StateMachine.GraphBuilder<State, Event, Effect>.StateDefinitionBuilder<State.LoadingState> state;

            LoadingOnFailHandler(StateMachine.GraphBuilder<State, Event, Effect>.StateDefinitionBuilder<State.LoadingState> state) {
                super(2);
                this.state = state;
            }

            @Override
            public final StateMachine.Graph.State.TransitionTo<State, Effect> invoke(State.LoadingState $this$on, Event.FailEvent it) {
                Intrinsics.checkNotNullParameter($this$on, "$this$on");
                Intrinsics.checkNotNullParameter(it, "it");
                // This is the only way into ClosedState, and ClosedState is the only state where
                // reset() has an effect.
                return state.transitionTo($this$on, State.ClosedState.INSTANCE, Effect.ShowLoaderEffect.INSTANCE);
            }
        }

        /**
         * Registration order does not decide which entry runs: each entry matches a different
         * event class, so at most one applies to any event.
         */
        public final void configureLoading(StateMachine.GraphBuilder<State, Event, Effect>.StateDefinitionBuilder<State.LoadingState> $this$state) {
            Intrinsics.checkNotNullParameter($this$state, "$this$state");
            $this$state.on(StateMachine.Matcher.Companion.any(Event.StartEvent.class), new LoadingOnStartHandler($this$state));
            $this$state.on(StateMachine.Matcher.Companion.any(Event.StopEvent.class), new LoadingOnStopHandler($this$state));
            $this$state.on(StateMachine.Matcher.Companion.any(Event.RetryEvent.class), new LoadingOnRetryHandler($this$state));
            $this$state.on(StateMachine.Matcher.Companion.any(Event.LoadEvent.class), new LoadingOnLoadHandler($this$state));
            $this$state.on(StateMachine.Matcher.Companion.any(Event.FailEvent.class), new LoadingOnFailHandler($this$state));
        }

        @Override
        public Object invoke(Object p1) {
            configureLoading((StateMachine.GraphBuilder.StateDefinitionBuilder) p1);
            return Unit.INSTANCE;
        }
    }

    /**
     * Both events ReadyState accepts loop back to ReadyState. No configured event leads out of it,
     * so reset() or any other event does not move it.
     */
    static final class ReadyStateBlock extends Lambda implements Function1 {
        public static final ReadyStateBlock INSTANCE = new ReadyStateBlock();

        ReadyStateBlock() {
            super(1);
        }

        static final class ReadyOnSucceedHandler
                extends Lambda<StateMachine.Graph.State.TransitionTo<? extends State, ? extends Effect>>
                implements Function2<State.ReadyState, Event.SucceedEvent, StateMachine.Graph.State.TransitionTo<? extends State, ? extends Effect>> {
            final StateMachine.GraphBuilder<State, Event, Effect>.StateDefinitionBuilder<State.ReadyState> state;

            ReadyOnSucceedHandler(StateMachine.GraphBuilder<State, Event, Effect>.StateDefinitionBuilder<State.ReadyState> state) {
                super(2);
                this.state = state;
            }

            @Override
            public final StateMachine.Graph.State.TransitionTo<State, Effect> invoke(State.ReadyState $this$on, Event.SucceedEvent it) {
                Intrinsics.checkNotNullParameter($this$on, "$this$on");
                Intrinsics.checkNotNullParameter(it, "it");
                // Loops on ReadyState. lastEvent becomes SucceedEvent, replacing the event that
                // led here.
                return state.transitionTo($this$on, State.ReadyState.INSTANCE, Effect.ShowErrorEffect.INSTANCE);
            }
        }

        static final class ReadyOnStartHandler
                extends Lambda<StateMachine.Graph.State.TransitionTo<? extends State, ? extends Effect>>
                implements Function2<State.ReadyState, Event.StartEvent, StateMachine.Graph.State.TransitionTo<? extends State, ? extends Effect>> {
            final StateMachine.GraphBuilder<State, Event, Effect>.StateDefinitionBuilder<State.ReadyState> state;

            ReadyOnStartHandler(StateMachine.GraphBuilder<State, Event, Effect>.StateDefinitionBuilder<State.ReadyState> state) {
                super(2);
                this.state = state;
            }

            @Override
            public final StateMachine.Graph.State.TransitionTo<State, Effect> invoke(State.ReadyState $this$on, Event.StartEvent it) {
                Intrinsics.checkNotNullParameter($this$on, "$this$on");
                Intrinsics.checkNotNullParameter(it, "it");
                // Yields the same effect as LoadingState + RetryEvent, so startNormalMode runs on
                // entry to ReadyState and again on each StartEvent while there.
                return state.transitionTo($this$on, State.ReadyState.INSTANCE, Effect.ShowSettingsEffect.INSTANCE);
            }
        }

        public final void configureReady(StateMachine.GraphBuilder<State, Event, Effect>.StateDefinitionBuilder<State.ReadyState> $this$state) {
            Intrinsics.checkNotNullParameter($this$state, "$this$state");
            $this$state.on(StateMachine.Matcher.Companion.any(Event.SucceedEvent.class), new ReadyOnSucceedHandler($this$state));
            $this$state.on(StateMachine.Matcher.Companion.any(Event.StartEvent.class), new ReadyOnStartHandler($this$state));
        }

        @Override
        public Object invoke(Object p1) {
            configureReady((StateMachine.GraphBuilder.StateDefinitionBuilder) p1);
            return Unit.INSTANCE;
        }
    }

    /**
     * Both of FailedState's exits lead to ReadyState. Since ReadyState has no exits, a machine
     * that reaches FailedState always ends in ReadyState if either event arrives.
     */
    static final class FailedStateBlock extends Lambda implements Function1 {
        public static final FailedStateBlock INSTANCE = new FailedStateBlock();

        FailedStateBlock() {
            super(1);
        }

        static final class FailedOnSucceedHandler
                extends Lambda<StateMachine.Graph.State.TransitionTo<? extends State, ? extends Effect>>
                implements Function2<State.FailedState, Event.SucceedEvent, StateMachine.Graph.State.TransitionTo<? extends State, ? extends Effect>> {
            final StateMachine.GraphBuilder<State, Event, Effect>.StateDefinitionBuilder<State.FailedState> state;

            FailedOnSucceedHandler(StateMachine.GraphBuilder<State, Event, Effect>.StateDefinitionBuilder<State.FailedState> state) {
                super(2);
                this.state = state;
            }

            @Override
            public final StateMachine.Graph.State.TransitionTo<State, Effect> invoke(State.FailedState $this$on, Event.SucceedEvent it) {
                Intrinsics.checkNotNullParameter($this$on, "$this$on");
                Intrinsics.checkNotNullParameter(it, "it");
                // Example: LoadingState + LoadEvent goes to FailedState. SucceedEvent then goes to
                // ReadyState with ShowOnboardingEffect, and lastEvent ends as SucceedEvent.
                return state.transitionTo($this$on, State.ReadyState.INSTANCE, Effect.ShowOnboardingEffect.INSTANCE);
            }
        }

        static final class FailedOnStartHandler
                extends Lambda<StateMachine.Graph.State.TransitionTo<? extends State, ? extends Effect>>
                implements Function2<State.FailedState, Event.StartEvent, StateMachine.Graph.State.TransitionTo<? extends State, ? extends Effect>> {
            final StateMachine.GraphBuilder<State, Event, Effect>.StateDefinitionBuilder<State.FailedState> state;

            FailedOnStartHandler(StateMachine.GraphBuilder<State, Event, Effect>.StateDefinitionBuilder<State.FailedState> state) {
                super(2);
                this.state = state;
            }

            @Override
            public final StateMachine.Graph.State.TransitionTo<State, Effect> invoke(State.FailedState $this$on, Event.StartEvent it) {
                Intrinsics.checkNotNullParameter($this$on, "$this$on");
                Intrinsics.checkNotNullParameter(it, "it");
                // Reuses ShowRetryEffect, the effect of entering FailedState, so startKiosqueMode
                // runs a second time while the target becomes ReadyState.
                return state.transitionTo($this$on, State.ReadyState.INSTANCE, Effect.ShowRetryEffect.INSTANCE);
            }
        }

        public final void configureFailed(StateMachine.GraphBuilder<State, Event, Effect>.StateDefinitionBuilder<State.FailedState> $this$state) {
            Intrinsics.checkNotNullParameter($this$state, "$this$state");
            $this$state.on(StateMachine.Matcher.Companion.any(Event.SucceedEvent.class), new FailedOnSucceedHandler($this$state));
            $this$state.on(StateMachine.Matcher.Companion.any(Event.StartEvent.class), new FailedOnStartHandler($this$state));
        }

        @Override
        public Object invoke(Object p1) {
            configureFailed((StateMachine.GraphBuilder.StateDefinitionBuilder) p1);
            return Unit.INSTANCE;
        }
    }

    /**
     * ClosedState loops on SucceedEvent and StartEvent. It leaves only on CancelEvent, which is
     * the event reset() sends.
     */
    static final class ClosedStateBlock extends Lambda implements Function1 {
        public static final ClosedStateBlock INSTANCE = new ClosedStateBlock();

        ClosedStateBlock() {
            super(1);
        }

        static final class ClosedOnSucceedHandler
                extends Lambda<StateMachine.Graph.State.TransitionTo<? extends State, ? extends Effect>>
                implements Function2<State.ClosedState, Event.SucceedEvent, StateMachine.Graph.State.TransitionTo<? extends State, ? extends Effect>> {
            final StateMachine.GraphBuilder<State, Event, Effect>.StateDefinitionBuilder<State.ClosedState> state;

            ClosedOnSucceedHandler(StateMachine.GraphBuilder<State, Event, Effect>.StateDefinitionBuilder<State.ClosedState> state) {
                super(2);
                this.state = state;
            }

            @Override
            public final StateMachine.Graph.State.TransitionTo<State, Effect> invoke(State.ClosedState $this$on, Event.SucceedEvent it) {
                Intrinsics.checkNotNullParameter($this$on, "$this$on");
                Intrinsics.checkNotNullParameter(it, "it");
                // Stays in ClosedState. The session remains active and lastEvent becomes
                // SucceedEvent.
                return state.transitionTo($this$on, State.ClosedState.INSTANCE, Effect.ShowOfflineEffect.INSTANCE);
            }
        }

        static final class ClosedOnStartHandler
                extends Lambda<StateMachine.Graph.State.TransitionTo<? extends State, ? extends Effect>>
                implements Function2<State.ClosedState, Event.StartEvent, StateMachine.Graph.State.TransitionTo<? extends State, ? extends Effect>> {
            final StateMachine.GraphBuilder<State, Event, Effect>.StateDefinitionBuilder<State.ClosedState> state;

            ClosedOnStartHandler(StateMachine.GraphBuilder<State, Event, Effect>.StateDefinitionBuilder<State.ClosedState> state) {
                super(2);
                this.state = state;
            }

            @Override
            public final StateMachine.Graph.State.TransitionTo<State, Effect> invoke(State.ClosedState $this$on, Event.StartEvent it) {
                Intrinsics.checkNotNullParameter($this$on, "$this$on");
                Intrinsics.checkNotNullParameter(it, "it");
                // Repeats the effect of entering ClosedState, so startLoginMode runs again without
                // a change of state.
                return state.transitionTo($this$on, State.ClosedState.INSTANCE, Effect.ShowLoaderEffect.INSTANCE);
            }
        }

        static final class ClosedOnCancelHandler
                extends Lambda<StateMachine.Graph.State.TransitionTo<? extends State, ? extends Effect>>
                implements Function2<State.ClosedState, Event.CancelEvent, StateMachine.Graph.State.TransitionTo<? extends State, ? extends Effect>> {
            final StateMachine.GraphBuilder<State, Event, Effect>.StateDefinitionBuilder<State.ClosedState> state;

            ClosedOnCancelHandler(StateMachine.GraphBuilder<State, Event, Effect>.StateDefinitionBuilder<State.ClosedState> state) {
                super(2);
                this.state = state;
            }

            @Override
            public final StateMachine.Graph.State.TransitionTo<State, Effect> invoke(State.ClosedState $this$on, Event.CancelEvent it) {
                Intrinsics.checkNotNullParameter($this$on, "$this$on");
                Intrinsics.checkNotNullParameter(it, "it");
                // Going back to LoadingState ends the active session. The next observed transition
                // clears lastEvent, and ShowSplashEffect then triggers the StartEvent chain.
                return state.transitionTo($this$on, State.LoadingState.INSTANCE, Effect.ShowSplashEffect.INSTANCE);
            }
        }

        public final void configureClosed(StateMachine.GraphBuilder<State, Event, Effect>.StateDefinitionBuilder<State.ClosedState> $this$state) {
            Intrinsics.checkNotNullParameter($this$state, "$this$state");
            $this$state.on(StateMachine.Matcher.Companion.any(Event.SucceedEvent.class), new ClosedOnSucceedHandler($this$state));
            $this$state.on(StateMachine.Matcher.Companion.any(Event.StartEvent.class), new ClosedOnStartHandler($this$state));
            // Without this entry reset() would have no valid transition from any state.
            $this$state.on(StateMachine.Matcher.Companion.any(Event.CancelEvent.class), new ClosedOnCancelHandler($this$state));
        }

        @Override
        public Object invoke(Object p1) {
            configureClosed((StateMachine.GraphBuilder.StateDefinitionBuilder) p1);
            return Unit.INSTANCE;
        }
    }

    /**
     * Each leaf has one INSTANCE and a private constructor, so there is exactly one object per
     * state and every areEqual check on states is an identity test.
     */
    public abstract static class State {
        private State() {}

        /**
         * Every leaf passes null as the marker; the value is never read.
         */
        public State(DefaultConstructorMarker marker) {
            this();
        }

        public static final class IdleState extends State {
            /**
             * Start state, inactive for hasActiveSession; accepts only StartEvent.
             */
            public static final State.IdleState INSTANCE = new State.IdleState();

            private IdleState() {
                super(null);
            }
        }

        public static final class LoadingState extends State {
            /**
             * Inactive for hasActiveSession, so transitions that end here set lastEvent to null.
             * Entered from IdleState and from ClosedState through CancelEvent.
             */
            public static final State.LoadingState INSTANCE = new State.LoadingState();

            private LoadingState() {
                super(null);
            }
        }

        public static final class ReadyState extends State {
            /**
             * Active. Entered from LoadingState, FailedState and itself, and never left.
             */
            public static final State.ReadyState INSTANCE = new State.ReadyState();

            private ReadyState() {
                super(null);
            }
        }

        public static final class FailedState extends State {
            /**
             * Active. Entered only from LoadingState + LoadEvent.
             */
            public static final State.FailedState INSTANCE = new State.FailedState();

            private FailedState() {
                super(null);
            }
        }

        public static final class ClosedState extends State {
            /**
             * Active. Entered only from LoadingState + FailEvent, and left only through
             * CancelEvent.
             */
            public static final State.ClosedState INSTANCE = new State.ClosedState();

            private ClosedState() {
                super(null);
            }
        }
    }

    /**
     * Singleton leaves. lastEvent holds one of these instances, and each state block matches
     * events by class through Matcher.any.
     */
    public abstract static class Event {
        private Event() {}

        public Event(DefaultConstructorMarker marker) {
            this();
        }

        public static final class StartEvent extends Event {
            /**
             * The only event every state accepts. What it yields depends on the state: a splash in
             * IdleState, home in LoadingState, and a repeat of the entry effect in ReadyState,
             * FailedState and ClosedState.
             */
            public static final Event.StartEvent INSTANCE = new Event.StartEvent();

            private StartEvent() {
                super(null);
            }
        }

        public static final class StopEvent extends Event {
            /**
             * Accepted only in LoadingState, where it loops with ShowLoginEffect.
             */
            public static final Event.StopEvent INSTANCE = new Event.StopEvent();

            private StopEvent() {
                super(null);
            }
        }

        public static final class RetryEvent extends Event {
            /**
             * Accepted only in LoadingState, moving to ReadyState.
             */
            public static final Event.RetryEvent INSTANCE = new Event.RetryEvent();

            private RetryEvent() {
                super(null);
            }
        }

        public static final class LoadEvent extends Event {
            /**
             * Accepted only in LoadingState, moving to FailedState.
             */
            public static final Event.LoadEvent INSTANCE = new Event.LoadEvent();

            private LoadEvent() {
                super(null);
            }
        }

        public static final class FailEvent extends Event {
            /**
             * Accepted only in LoadingState, moving to ClosedState.
             */
            public static final Event.FailEvent INSTANCE = new Event.FailEvent();

            private FailEvent() {
                super(null);
            }
        }

        public static final class SucceedEvent extends Event {
            /**
             * Accepted in exactly the three active states: ReadyState, FailedState and
             * ClosedState.
             */
            public static final Event.SucceedEvent INSTANCE = new Event.SucceedEvent();

            private SucceedEvent() {
                super(null);
            }
        }

        public static final class CancelEvent extends Event {
            /**
             * Accepted only in ClosedState. reset() sends it after clearing lastEvent.
             */
            public static final Event.CancelEvent INSTANCE = new Event.CancelEvent();

            private CancelEvent() {
                super(null);
            }
        }
    }

    /**
     * Every configured transition carries one of these. The observer compares it by identity
     * against each singleton to pick the action.
     */
    public abstract static class Effect {
        private Effect() {}

        public Effect(DefaultConstructorMarker marker) {
            this();
        }

        public static final class ShowSplashEffect extends Effect {
            /**
             * The only effect handled inside this class: the observer sends StartEvent in
             * response.
             */
            public static final Effect.ShowSplashEffect INSTANCE = new Effect.ShowSplashEffect();

            private ShowSplashEffect() {
                super(null);
            }
        }

        public static final class ShowHomeEffect extends Effect {
            /**
             * Passed on as loadAdditionalDependencies, the last step of the splash-to-home chain.
             */
            public static final Effect.ShowHomeEffect INSTANCE = new Effect.ShowHomeEffect();

            private ShowHomeEffect() {
                super(null);
            }
        }

        public static final class ShowLoginEffect extends Effect {
            /**
             * Passed on as decideBootType.
             */
            public static final Effect.ShowLoginEffect INSTANCE = new Effect.ShowLoginEffect();

            private ShowLoginEffect() {
                super(null);
            }
        }

        public static final class ShowSettingsEffect extends Effect {
            /**
             * Passed on as startNormalMode.
             */
            public static final Effect.ShowSettingsEffect INSTANCE = new Effect.ShowSettingsEffect();

            private ShowSettingsEffect() {
                super(null);
            }
        }

        public static final class ShowErrorEffect extends Effect {
            /**
             * Passed on as onNormalRunning.
             */
            public static final Effect.ShowErrorEffect INSTANCE = new Effect.ShowErrorEffect();

            private ShowErrorEffect() {
                super(null);
            }
        }

        public static final class ShowLoaderEffect extends Effect {
            /**
             * Passed on as startLoginMode.
             */
            public static final Effect.ShowLoaderEffect INSTANCE = new Effect.ShowLoaderEffect();

            private ShowLoaderEffect() {
                super(null);
            }
        }

        public static final class ShowOfflineEffect extends Effect {
            /**
             * Passed on as onLoginRunning.
             */
            public static final Effect.ShowOfflineEffect INSTANCE = new Effect.ShowOfflineEffect();

            private ShowOfflineEffect() {
                super(null);
            }
        }

        public static final class ShowRetryEffect extends Effect {
            /**
             * Passed on as startKiosqueMode.
             */
            public static final Effect.ShowRetryEffect INSTANCE = new Effect.ShowRetryEffect();

            private ShowRetryEffect() {
                super(null);
            }
        }

        public static final class ShowOnboardingEffect extends Effect {
            /**
             * Passed on as onKiosqueRunning.
             */
            public static final Effect.ShowOnboardingEffect INSTANCE = new Effect.ShowOnboardingEffect();

            private ShowOnboardingEffect() {
                super(null);
            }
        }

        public static final class ShowClosedEffect extends Effect {
            public static final Effect.ShowClosedEffect INSTANCE = new Effect.ShowClosedEffect();

            private ShowClosedEffect() {
                super(null);
            }
        }
    }
}
