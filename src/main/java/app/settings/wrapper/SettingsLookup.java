/*
 * Looks up a named setting by passing the request straight to SettingsRepository. It uses the
 * continuation-passing form Kotlin applies to suspend functions called from Java.
 */
package app.settings.wrapper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;
import app.repository.SettingsRepository;

/**
 * Wrapper around {@link SettingsRepository} for looking up settings by name.
 */
public final class SettingsLookup {
    private final SettingsRepository repository;

    public SettingsLookup(SettingsRepository settingsRepository)
    {
        Intrinsics.checkNotNullParameter(settingsRepository, "settingsRepository");

        this.repository = settingsRepository;
    }

    @Nullable
    public final Object getSetting(@NonNull final String settingName, @NonNull Continuation<? super String> $completion)
    {
        // The caller's continuation is passed through unchanged, so the repository resumes the
        // caller directly.
        return repository.readSetting(settingName, $completion);
    }
}
