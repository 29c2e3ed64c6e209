package app.startup;

import i8.Function1;
import i8.Function2;

import j8.DefaultConstructorMarker;
import j8.Intrinsics;
import j8.Lambda;

import x7.Unit;

public final class AppStateMachine {
    // Event of the last valid transition, kept only while a session is active
    private Event pendingEffect;
    private final AppMachineStateHandler appStateHandler;
    private final d7.a_2<State, Event, Effect> stateMachine;

    public AppStateMachine(AppMachineStateHandler appStateHandler) {
        this.appStateHandler = appStateHandler;
        // appStateHandler is assigned before the machine is built. The observer reads the handler
        // through the machine on every callback instead of keeping its own copy.
        stateMachine = d7.a_2.c.b(new TransitionConfig());
    }

    /**
     * Accessor that lets TransitionObserver reach the handler through a machine reference.
     */
    public static final AppMachineStateHandler getAppStateHandler(AppStateMachine $this) {
        return $this.appStateHandler;
    }

    /**
     * Entry point used by TransitionObserver to record a transition on the given machine.
     */
    public static final void dispatchEvent(AppStateMachine $this, d7.a_2.e_2.b_2 transition) {
        $this.updatePendingEffect(transition);
    }

    private final void updatePendingEffect(d7.a_2.e_2.b_2<? extends State, ? extends Event, ? extends Effect> transition) {
        // A value survives only while the machine reports ReadyState, FailedState or ClosedState.
        // Each transition observed while in IdleState or LoadingState resets it to null.
        pendingEffect = hasActiveSession() ? transition.a() : null;
    }

    public final d7.a_2<State, Event, Effect> getStateMachine() {
        return stateMachine;
    }

    public final boolean hasActiveSession() {
        // An active session is any state other than IdleState and LoadingState, which leaves
        // ReadyState, FailedState and ClosedState. A newly added State subclass counts as active
        // unless it is excluded here.
        return (!Intrinsics.a(stateMachine.b(), State.IdleState.INSTANCE)
                && !Intrinsics.a(stateMachine.b(), State.LoadingState.INSTANCE));
    }

    /**
     * pendingEffect is cleared before CancelEvent is sent. CancelEvent is declared only for
     * ClosedState, where it leads to LoadingState with ShowSplashEffect. That chain then continues
     * into StartEvent and ShowHomeEffect. From any other state no CancelEvent transition is
     * configured here.
     */
    public final void reset() {
        pendingEffect = null;
        getStateMachine().g(Event.CancelEvent.INSTANCE);
    }

    // Builds the state graph: initial state, per-state transitions and the transition listener
    private final class TransitionConfig extends Lambda implements Function1 {
        TransitionConfig() {
            super(1);
        }

        public final void configureStates(d7.a_2.c_2<State, Event, Effect> $this$create) {
            Intrinsics.f($this$create, "$this$create");
            $this$create.b(State.IdleState.INSTANCE);
            $this$create.d(d7.a_2.d_2.c.a(State.IdleState.class), IdleStateBlock.INSTANCE);
            $this$create.d(d7.a_2.d_2.c.a(State.LoadingState.class), LoadingStateBlock.INSTANCE);
            $this$create.d(d7.a_2.d_2.c.a(State.ReadyState.class), ReadyStateBlock.INSTANCE);
            $this$create.d(d7.a_2.d_2.c.a(State.FailedState.class), FailedStateBlock.INSTANCE);
            $this$create.d(d7.a_2.d_2.c.a(State.ClosedState.class), ClosedStateBlock.INSTANCE);
            // The observer keeps a reference to this AppStateMachine. That reference is how
            // transitions reach appStateHandler and pendingEffect.
            $this$create.c(new TransitionObserver(AppStateMachine.this));
        }

        @Override
        public Object invoke(Object p1) {
            configureStates((d7.a_2.c_2) p1);
            return Unit.INSTANCE;
        }
    }

    /**
     * Listener installed on the machine. It records the transition, then runs the handler or
     * follow-up event that matches the effect.
     */
    static final class TransitionObserver extends Lambda implements Function1 {
        final AppStateMachine machine;

        TransitionObserver(AppStateMachine machine) {
            super(1);
            this.machine = machine;
        }

        public final void onTransition(d7.a_2.e_2<? extends State, ? extends Event, ? extends Effect> it) {
            Intrinsics.f(it, "it");
            // Only transitions of the e_2.b_2 kind reach the handlers below. Any other value
            // passed to the listener is ignored, and pendingEffect is left as it was.
            if (it instanceof d7.a_2.e_2.b_2) {
                // This runs before the effect handlers are called. pendingEffect therefore already
                // reflects this transition when a handler fires further events back into the
                // machine.
                dispatchEvent(machine, (d7.a_2.e_2.b_2) it);
                // Effect-to-handler table. ShowSplashEffect sends StartEvent. ShowHomeEffect calls
                // loadAdditionalDependencies, and ShowLoginEffect calls decideBootType.
                // ShowSettingsEffect calls startNormalMode, and ShowLoaderEffect calls
                // startLoginMode. ShowRetryEffect calls startKiosqueMode, and ShowErrorEffect
                // calls onNormalRunning. ShowOfflineEffect calls onLoginRunning,
                // ShowOnboardingEffect calls onKiosqueRunning, and ShowClosedEffect calls
                // handleBootError. Every handler receives the machine itself, so it can fire the
                // next event.
                Effect currentEffect = (Effect) ((d7.a_2.e_2.b_2) it).c();
                if (Intrinsics.a(currentEffect, Effect.ShowSplashEffect.INSTANCE)) {
                    // This branch feeds StartEvent back into the machine from inside the listener.
                    // Both places that produce ShowSplashEffect (Idle on StartEvent, Closed on
                    // CancelEvent) lead to LoadingState, and LoadingState maps StartEvent to
                    // ShowHomeEffect. So a single StartEvent from IdleState leads to
                    // loadAdditionalDependencies through a second transition. Changing
                    // LoadingState's StartEvent entry changes what follows every splash.
                    machine.getStateMachine().g(Event.StartEvent.INSTANCE);
                } else if (Intrinsics.a(currentEffect, Effect.ShowHomeEffect.INSTANCE)) {
                    getAppStateHandler(machine).loadAdditionalDependencies(machine.getStateMachine());
                } else if (Intrinsics.a(currentEffect, Effect.ShowLoginEffect.INSTANCE)) {
                    getAppStateHandler(machine).decideBootType(machine.getStateMachine());
                } else if (Intrinsics.a(currentEffect, Effect.ShowSettingsEffect.INSTANCE)) {
                    getAppStateHandler(machine).startNormalMode(machine.getStateMachine());
                } else if (Intrinsics.a(currentEffect, Effect.ShowLoaderEffect.INSTANCE)) {
                    getAppStateHandler(machine).startLoginMode(machine.getStateMachine());
                } else if (Intrinsics.a(currentEffect, Effect.ShowRetryEffect.INSTANCE)) {
                    getAppStateHandler(machine).startKiosqueMode(machine.getStateMachine());
                } else if (Intrinsics.a(currentEffect, Effect.ShowErrorEffect.INSTANCE)) {
                    getAppStateHandler(machine).onNormalRunning(machine.getStateMachine());
                } else if (Intrinsics.a(currentEffect, Effect.ShowOfflineEffect.INSTANCE)) {
                    getAppStateHandler(machine).onLoginRunning(machine.getStateMachine());
                } else if (Intrinsics.a(currentEffect, Effect.ShowOnboardingEffect.INSTANCE)) {
                    getAppStateHandler(machine).onKiosqueRunning(machine.getStateMachine());
                } else if (Intrinsics.a(currentEffect, Effect.ShowClosedEffect.INSTANCE)) {
                    getAppStateHandler(machine).handleBootError(machine.getStateMachine());
                }
            }
        }

        @Override
        public Object invoke(Object o) {
            onTransition((d7.a_2.e_2) o);
            return Unit.INSTANCE;
        }
    }

    static final class IdleStateBlock extends Lambda implements Function1 {
        public static final IdleStateBlock INSTANCE = new IdleStateBlock();

        IdleStateBlock() {
            super(1);
        }

        static final class IdleOnLoadBlock
                extends Lambda<d7.a_2.b_2.a_3.a_4<? extends State, ? extends Effect>>
                implements Function2<State.IdleState, Event.StartEvent, d7.a_2.b_2.a_3.a_4<? extends State, ? extends Effect>> {
            final d7.a_2.c_2<State, Event, Effect>.a_3<State.IdleState> state;

            IdleOnLoadBlock(d7.a_2.c_2<State, Event, Effect>.a_3<State.IdleState> state) {
                super(2);
                this.state = state;
            }

            @Override
            public final d7.a_2.b_2.a_3.a_4<State, Effect> invoke(State.IdleState $this$on, Event.StartEvent it) {
                Intrinsics.f($this$on, "$this$on");
                Intrinsics.f(it, "it");
                return state.c($this$on, State.LoadingState.INSTANCE, Effect.ShowSplashEffect.INSTANCE);
            }
        }

        /**
         * IdleState reacts only to StartEvent, which moves it to LoadingState with
         * ShowSplashEffect.
         */
        public final void configureIdle(d7.a_2.c_2<State, Event, Effect>.a_3<State.IdleState> $this$state) {
            Intrinsics.f($this$state, "$this$state");
            $this$state.b(d7.a_2.d_2.c.a(Event.StartEvent.class), new IdleOnLoadBlock($this$state));
        }

        @Override
        public Object invoke(Object p1) {
            configureIdle((d7.a_2.c_2.a_3) p1);
            return Unit.INSTANCE;
        }
    }

    static final class LoadingStateBlock extends Lambda implements Function1 {
        public static final LoadingStateBlock INSTANCE = new LoadingStateBlock();

        LoadingStateBlock() {
            super(1);
        }

        static final class LoadingOnStartHandler
                extends Lambda<d7.a_2.b_2.a_3.a_4<? extends State, ? extends Effect>>
                implements Function2<State.LoadingState, Event.StartEvent, d7.a_2.b_2.a_3.a_4<? extends State, ? extends Effect>> {
            final d7.a_2.c_2<State, Event, Effect>.a_3<State.LoadingState> state;

            LoadingOnStartHandler(d7.a_2.c_2<State, Event, Effect>.a_3<State.LoadingState> state) {
                super(2);
                this.state = state;
            }

            @Override
            public final d7.a_2.b_2.a_3.a_4<State, Effect> invoke(State.LoadingState $this$on, Event.StartEvent it) {
                Intrinsics.f($this$on, "$this$on");
                Intrinsics.f(it, "it");
                // The target is LoadingState again, so the machine stays inactive and
                // pendingEffect stays null. The splash-to-home chain depends on this entry.
                return state.c($this$on, State.LoadingState.INSTANCE, Effect.ShowHomeEffect.INSTANCE);
            }
        }

        static final class LoadingOnStopHandler
                extends Lambda<d7.a_2.b_2.a_3.a_4<? extends State, ? extends Effect>>
                implements Function2<State.LoadingState, Event.StopEvent, d7.a_2.b_2.a_3.a_4<? extends State, ? extends Effect>> {
            final d7.a_2.c_2<State, Event, Effect>.a_3<State.LoadingState> state;

            LoadingOnStopHandler(d7.a_2.c_2<State, Event, Effect>.a_3<State.LoadingState> state) {
                super(2);
                this.state = state;
            }

            @Override
            public final d7.a_2.b_2.a_3.a_4<State, Effect> invoke(State.LoadingState $this$on, Event.StopEvent it) {
                Intrinsics.f($this$on, "$this$on");
                Intrinsics.f(it, "it");
                // This entry also stays in LoadingState. Only the effect changes, to
                // ShowLoginEffect.
                return state.c($this$on, State.LoadingState.INSTANCE, Effect.ShowLoginEffect.INSTANCE);
            }
        }

        static final class LoadingOnRetryHandler
                extends Lambda<d7.a_2.b_2.a_3.a_4<? extends State, ? extends Effect>>
                implements Function2<State.LoadingState, Event.RetryEvent, d7.a_2.b_2.a_3.a_4<? extends State, ? extends Effect>> {
            final d7.a_2.c_2<State, Event, Effect>.a_3<State.LoadingState> state;

            LoadingOnRetryHandler(d7.a_2.c_2<State, Event, Effect>.a_3<State.LoadingState> state) {
                super(2);
                this.state = state;
            }

            @Override
            public final d7.a_2.b_2.a_3.a_4<State, Effect> invoke(State.LoadingState $this$on, Event.RetryEvent it) {
                Intrinsics.f($this$on, "$this$on");
                Intrinsics.f(it, "it");
                // This is the only route from LoadingState into ReadyState. After it,
                // hasActiveSession becomes true.
                return state.c($this$on, State.ReadyState.INSTANCE, Effect.ShowSettingsEffect.INSTANCE);
            }
        }

        static final class LoadingOnLoadHandler
                extends Lambda<d7.a_2.b_2.a_3.a_4<? extends State, ? extends Effect>>
                implements Function2<State.LoadingState, Event.LoadEvent, d7.a_2.b_2.a_3.a_4<? extends State, ? extends Effect>> {
            final d7.a_2.c_2<State, Event, Effect>.a_3<State.LoadingState> state;

            LoadingOnLoadHandler(d7.a_2.c_2<State, Event, Effect>.a_3<State.LoadingState> state) {
                super(2);
                this.state = state;
            }

            @Override
            public final d7.a_2.b_2.a_3.a_4<State, Effect> invoke(State.LoadingState $this$on, Event.LoadEvent it) {
                Intrinsics.f($this$on, "$this$on");
                Intrinsics.f(it, "it");
                // This transition enters FailedState, which counts as an active session.
                return state.c($this$on, State.FailedState.INSTANCE, Effect.ShowRetryEffect.INSTANCE);
            }
        }

        static final class LoadingOnFailHandler
                extends Lambda<d7.a_2.b_2.a_3.a_4<? extends State, ? extends Effect>>
                implements Function2<State.LoadingState, Event.FailEvent, d7.a_2.b_2.a_3.a_4<? extends State, ? extends Effect>> {
            final d7.a_2.c_2<State, Event, Effect>.a_3<State.LoadingState> state;

            LoadingOnFailHandler(d7.a_2.c_2<State, Event, Effect>.a_3<State.LoadingState> state) {
                super(2);
                this.state = state;
            }

            @Override
            public final d7.a_2.b_2.a_3.a_4<State, Effect> invoke(State.LoadingState $this$on, Event.FailEvent it) {
                Intrinsics.f($this$on, "$this$on");
                Intrinsics.f(it, "it");
                // This transition enters ClosedState with ShowLoaderEffect, the same effect
                // ClosedState emits on StartEvent.
                return state.c($this$on, State.ClosedState.INSTANCE, Effect.ShowLoaderEffect.INSTANCE);
            }
        }

        /**
         * LoadingState has five exits. StartEvent stays in Loading with ShowHomeEffect, and
         * StopEvent stays in Loading with ShowLoginEffect. RetryEvent goes to Ready with
         * ShowSettingsEffect. LoadEvent goes to Failed with ShowRetryEffect, and FailEvent goes to
         * Closed with ShowLoaderEffect.
         */
        public final void configureLoading(d7.a_2.c_2<State, Event, Effect>.a_3<State.LoadingState> $this$state) {
            Intrinsics.f($this$state, "$this$state");
            $this$state.b(d7.a_2.d_2.c.a(Event.StartEvent.class), new LoadingOnStartHandler($this$state));
            $this$state.b(d7.a_2.d_2.c.a(Event.StopEvent.class), new LoadingOnStopHandler($this$state));
            $this$state.b(d7.a_2.d_2.c.a(Event.RetryEvent.class), new LoadingOnRetryHandler($this$state));
            $this$state.b(d7.a_2.d_2.c.a(Event.LoadEvent.class), new LoadingOnLoadHandler($this$state));
            $this$state.b(d7.a_2.d_2.c.a(Event.FailEvent.class), new LoadingOnFailHandler($this$state));
        }

        @Override
        public Object invoke(Object p1) {
            configureLoading((d7.a_2.c_2.a_3) p1);
            return Unit.INSTANCE;
        }
    }

    static final class ReadyStateBlock extends Lambda implements Function1 {
        public static final ReadyStateBlock INSTANCE = new ReadyStateBlock();

        ReadyStateBlock() {
            super(1);
        }

        static final class ReadyOnSucceedHandler
                extends Lambda<d7.a_2.b_2.a_3.a_4<? extends State, ? extends Effect>>
                implements Function2<State.ReadyState, Event.SucceedEvent, d7.a_2.b_2.a_3.a_4<? extends State, ? extends Effect>> {
            final d7.a_2.c_2<State, Event, Effect>.a_3<State.ReadyState> state;

            ReadyOnSucceedHandler(d7.a_2.c_2<State, Event, Effect>.a_3<State.ReadyState> state) {
                super(2);
                this.state = state;
            }

            @Override
            public final d7.a_2.b_2.a_3.a_4<State, Effect> invoke(State.ReadyState $this$on, Event.SucceedEvent it) {
                Intrinsics.f($this$on, "$this$on");
                Intrinsics.f(it, "it");
                // Staying in ReadyState keeps the session active. The effect, ShowErrorEffect, is
                // routed to onNormalRunning.
                return state.c($this$on, State.ReadyState.INSTANCE, Effect.ShowErrorEffect.INSTANCE);
            }
        }

        static final class ReadyOnStartHandler
                extends Lambda<d7.a_2.b_2.a_3.a_4<? extends State, ? extends Effect>>
                implements Function2<State.ReadyState, Event.StartEvent, d7.a_2.b_2.a_3.a_4<? extends State, ? extends Effect>> {
            final d7.a_2.c_2<State, Event, Effect>.a_3<State.ReadyState> state;

            ReadyOnStartHandler(d7.a_2.c_2<State, Event, Effect>.a_3<State.ReadyState> state) {
                super(2);
                this.state = state;
            }

            @Override
            public final d7.a_2.b_2.a_3.a_4<State, Effect> invoke(State.ReadyState $this$on, Event.StartEvent it) {
                Intrinsics.f($this$on, "$this$on");
                Intrinsics.f(it, "it");
                // The result matches Loading on RetryEvent: ReadyState with ShowSettingsEffect,
                // routed to startNormalMode.
                return state.c($this$on, State.ReadyState.INSTANCE, Effect.ShowSettingsEffect.INSTANCE);
            }
        }

        /**
         * ReadyState reacts to SucceedEvent and StartEvent, and both keep it in ReadyState. Other
         * events have no entry here.
         */
        public final void configureReady(d7.a_2.c_2<State, Event, Effect>.a_3<State.ReadyState> $this$state) {
            Intrinsics.f($this$state, "$this$state");
            $this$state.b(d7.a_2.d_2.c.a(Event.SucceedEvent.class), new ReadyOnSucceedHandler($this$state));
            $this$state.b(d7.a_2.d_2.c.a(Event.StartEvent.class), new ReadyOnStartHandler($this$state));
        }

        @Override
        public Object invoke(Object p1) {
            configureReady((d7.a_2.c_2.a_3) p1);
            return Unit.INSTANCE;
        }
    }

    static final class FailedStateBlock extends Lambda implements Function1 {
        public static final FailedStateBlock INSTANCE = new FailedStateBlock();

        FailedStateBlock() {
            super(1);
        }

        static final class FailedOnSucceedHandler
                extends Lambda<d7.a_2.b_2.a_3.a_4<? extends State, ? extends Effect>>
                implements Function2<State.FailedState, Event.SucceedEvent, d7.a_2.b_2.a_3.a_4<? extends State, ? extends Effect>> {
            final d7.a_2.c_2<State, Event, Effect>.a_3<State.FailedState> state;

            FailedOnSucceedHandler(d7.a_2.c_2<State, Event, Effect>.a_3<State.FailedState> state) {
                super(2);
                this.state = state;
            }

            @Override
            public final d7.a_2.b_2.a_3.a_4<State, Effect> invoke(State.FailedState $this$on, Event.SucceedEvent it) {
                Intrinsics.f($this$on, "$this$on");
                Intrinsics.f(it, "it");
                // This leaves FailedState for ReadyState with ShowOnboardingEffect, which is
                // routed to onKiosqueRunning.
                return state.c($this$on, State.ReadyState.INSTANCE, Effect.ShowOnboardingEffect.INSTANCE);
            }
        }

        static final class FailedOnStartHandler
                extends Lambda<d7.a_2.b_2.a_3.a_4<? extends State, ? extends Effect>>
                implements Function2<State.FailedState, Event.StartEvent, d7.a_2.b_2.a_3.a_4<? extends State, ? extends Effect>> {
            final d7.a_2.c_2<State, Event, Effect>.a_3<State.FailedState> state;

            FailedOnStartHandler(d7.a_2.c_2<State, Event, Effect>.a_3<State.FailedState> state) {
                super(2);
                this.state = state;
            }

            @Override
            public final d7.a_2.b_2.a_3.a_4<State, Effect> invoke(State.FailedState $this$on, Event.StartEvent it) {
                Intrinsics.f($this$on, "$this$on");
                Intrinsics.f(it, "it");
                // This also leads to ReadyState, but with ShowRetryEffect, which is routed to
                // startKiosqueMode.
                return state.c($this$on, State.ReadyState.INSTANCE, Effect.ShowRetryEffect.INSTANCE);
            }
        }

        /**
         * FailedState has no way back to IdleState or LoadingState. Both of its events lead to
         * ReadyState.
         */
        public final void configureFailed(d7.a_2.c_2<State, Event, Effect>.a_3<State.FailedState> $this$state) {
            Intrinsics.f($this$state, "$this$state");
            $this$state.b(d7.a_2.d_2.c.a(Event.SucceedEvent.class), new FailedOnSucceedHandler($this$state));
            $this$state.b(d7.a_2.d_2.c.a(Event.StartEvent.class), new FailedOnStartHandler($this$state));
        }

        @Override
        public Object invoke(Object p1) {
            configureFailed((d7.a_2.c_2.a_3) p1);
            return Unit.INSTANCE;
        }
    }

    static final class ClosedStateBlock extends Lambda implements Function1 {
        public static final ClosedStateBlock INSTANCE = new ClosedStateBlock();

        ClosedStateBlock() {
            super(1);
        }

        static final class ClosedOnSucceedHandler
                extends Lambda<d7.a_2.b_2.a_3.a_4<? extends State, ? extends Effect>>
                implements Function2<State.ClosedState, Event.SucceedEvent, d7.a_2.b_2.a_3.a_4<? extends State, ? extends Effect>> {
            final d7.a_2.c_2<State, Event, Effect>.a_3<State.ClosedState> state;

            ClosedOnSucceedHandler(d7.a_2.c_2<State, Event, Effect>.a_3<State.ClosedState> state) {
                super(2);
                this.state = state;
            }

            @Override
            public final d7.a_2.b_2.a_3.a_4<State, Effect> invoke(State.ClosedState $this$on, Event.SucceedEvent it) {
                Intrinsics.f($this$on, "$this$on");
                Intrinsics.f(it, "it");
                // Staying in ClosedState keeps the session active. ShowOfflineEffect is routed to
                // onLoginRunning.
                return state.c($this$on, State.ClosedState.INSTANCE, Effect.ShowOfflineEffect.INSTANCE);
            }
        }

        static final class ClosedOnStartHandler
                extends Lambda<d7.a_2.b_2.a_3.a_4<? extends State, ? extends Effect>>
                implements Function2<State.ClosedState, Event.StartEvent, d7.a_2.b_2.a_3.a_4<? extends State, ? extends Effect>> {
            final d7.a_2.c_2<State, Event, Effect>.a_3<State.ClosedState> state;

            ClosedOnStartHandler(d7.a_2.c_2<State, Event, Effect>.a_3<State.ClosedState> state) {
                super(2);
                this.state = state;
            }

            @Override
            public final d7.a_2.b_2.a_3.a_4<State, Effect> invoke(State.ClosedState $this$on, Event.StartEvent it) {
                Intrinsics.f($this$on, "$this$on");
                Intrinsics.f(it, "it");
                // The result matches Loading on FailEvent: ClosedState with ShowLoaderEffect,
                // routed to startLoginMode.
                return state.c($this$on, State.ClosedState.INSTANCE, Effect.ShowLoaderEffect.INSTANCE);
            }
        }

        static final class ClosedOnCancelHandler
                extends Lambda<d7.a_2.b_2.a_3.a_4<? extends State, ? extends Effect>>
                implements Function2<State.ClosedState, Event.CancelEvent, d7.a_2.b_2.a_3.a_4<? extends State, ? extends Effect>> {
            final d7.a_2.c_2<State, Event, Effect>.a_3<State.ClosedState> state;

            ClosedOnCancelHandler(d7.a_2.c_2<State, Event, Effect>.a_3<State.ClosedState> state) {
                super(2);
                this.state = state;
            }

            @Override
            public final d7.a_2.b_2.a_3.a_4<State, Effect> invoke(State.ClosedState $this$on, Event.CancelEvent it) {
                Intrinsics.f($this$on, "$this$on");
                Intrinsics.f(it, "it");
                // Going back to LoadingState ends the active session. The next observed transition
                // clears pendingEffect, and ShowSplashEffect then triggers the StartEvent chain.
                return state.c($this$on, State.LoadingState.INSTANCE, Effect.ShowSplashEffect.INSTANCE);
            }
        }

        /**
         * ClosedState is the only state with a CancelEvent entry, and that entry is what reset()
         * depends on. SucceedEvent and StartEvent both keep the machine in ClosedState.
         */
        public final void configureClosed(d7.a_2.c_2<State, Event, Effect>.a_3<State.ClosedState> $this$state) {
            Intrinsics.f($this$state, "$this$state");
            $this$state.b(d7.a_2.d_2.c.a(Event.SucceedEvent.class), new ClosedOnSucceedHandler($this$state));
            $this$state.b(d7.a_2.d_2.c.a(Event.StartEvent.class), new ClosedOnStartHandler($this$state));
            $this$state.b(d7.a_2.d_2.c.a(Event.CancelEvent.class), new ClosedOnCancelHandler($this$state));
        }

        @Override
        public Object invoke(Object p1) {
            configureClosed((d7.a_2.c_2.a_3) p1);
            return Unit.INSTANCE;
        }
    }

    /**
     * States carry no data, and each one is a single INSTANCE. hasActiveSession and reset compare
     * against or pass these INSTANCE fields, so new states should follow the same pattern.
     */
    public abstract static class State {
        private State() {}

        public State(DefaultConstructorMarker marker) {
            this();
        }

        public static final class IdleState extends State {
            public static final State.IdleState INSTANCE = new State.IdleState();

            private IdleState() {
                super(null);
            }
        }

        public static final class LoadingState extends State {
            public static final State.LoadingState INSTANCE = new State.LoadingState();

            private LoadingState() {
                super(null);
            }
        }

        public static final class ReadyState extends State {
            public static final State.ReadyState INSTANCE = new State.ReadyState();

            private ReadyState() {
                super(null);
            }
        }

        public static final class FailedState extends State {
            public static final State.FailedState INSTANCE = new State.FailedState();

            private FailedState() {
                super(null);
            }
        }

        public static final class ClosedState extends State {
            public static final State.ClosedState INSTANCE = new State.ClosedState();

            private ClosedState() {
                super(null);
            }
        }
    }

    /**
     * Events carry no data and are passed to the machine as their INSTANCE singletons. The
     * transition tables key on the event class.
     */
    public abstract static class Event {
        private Event() {}

        public Event(DefaultConstructorMarker marker) {
            this();
        }

        public static final class StartEvent extends Event {
            public static final Event.StartEvent INSTANCE = new Event.StartEvent();

            private StartEvent() {
                super(null);
            }
        }

        public static final class StopEvent extends Event {
            public static final Event.StopEvent INSTANCE = new Event.StopEvent();

            private StopEvent() {
                super(null);
            }
        }

        public static final class RetryEvent extends Event {
            public static final Event.RetryEvent INSTANCE = new Event.RetryEvent();

            private RetryEvent() {
                super(null);
            }
        }

        public static final class LoadEvent extends Event {
            public static final Event.LoadEvent INSTANCE = new Event.LoadEvent();

            private LoadEvent() {
                super(null);
            }
        }

        public static final class FailEvent extends Event {
            public static final Event.FailEvent INSTANCE = new Event.FailEvent();

            private FailEvent() {
                super(null);
            }
        }

        public static final class SucceedEvent extends Event {
            public static final Event.SucceedEvent INSTANCE = new Event.SucceedEvent();

            private SucceedEvent() {
                super(null);
            }
        }

        public static final class CancelEvent extends Event {
            public static final Event.CancelEvent INSTANCE = new Event.CancelEvent();

            private CancelEvent() {
                super(null);
            }
        }
    }

    /**
     * Effects carry no data. The observer tells them apart by comparing against each INSTANCE, so
     * a new effect needs its own branch there to trigger any handler.
     */
    public abstract static class Effect {
        private Effect() {}

        public Effect(DefaultConstructorMarker marker) {
            this();
        }

        public static final class ShowSplashEffect extends Effect {
            public static final Effect.ShowSplashEffect INSTANCE = new Effect.ShowSplashEffect();

            private ShowSplashEffect() {
                super(null);
            }
        }

        public static final class ShowHomeEffect extends Effect {
            public static final Effect.ShowHomeEffect INSTANCE = new Effect.ShowHomeEffect();

            private ShowHomeEffect() {
                super(null);
            }
        }

        public static final class ShowLoginEffect extends Effect {
            public static final Effect.ShowLoginEffect INSTANCE = new Effect.ShowLoginEffect();

            private ShowLoginEffect() {
                super(null);
            }
        }

        public static final class ShowSettingsEffect extends Effect {
            public static final Effect.ShowSettingsEffect INSTANCE = new Effect.ShowSettingsEffect();

            private ShowSettingsEffect() {
                super(null);
            }
        }

        public static final class ShowErrorEffect extends Effect {
            public static final Effect.ShowErrorEffect INSTANCE = new Effect.ShowErrorEffect();

            private ShowErrorEffect() {
                super(null);
            }
        }

        public static final class ShowLoaderEffect extends Effect {
            public static final Effect.ShowLoaderEffect INSTANCE = new Effect.ShowLoaderEffect();

            private ShowLoaderEffect() {
                super(null);
            }
        }

        public static final class ShowOfflineEffect extends Effect {
            public static final Effect.ShowOfflineEffect INSTANCE = new Effect.ShowOfflineEffect();

            private ShowOfflineEffect() {
                super(null);
            }
        }

        public static final class ShowRetryEffect extends Effect {
            public static final Effect.ShowRetryEffect INSTANCE = new Effect.ShowRetryEffect();

            private ShowRetryEffect() {
                super(null);
            }
        }

        public static final class ShowOnboardingEffect extends Effect {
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
