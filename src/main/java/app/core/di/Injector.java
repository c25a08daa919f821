package app.core.di;

import com.amulyakhare.textdrawable.TextDrawable;

/**
 * Builds the application's shared component.
 */
public final class Injector {

    private Injector() {
    }

    public interface Component {
        /**
         * A new builder on each call, for a round avatar drawable with the initials of a name.
         */
        TextDrawable.IConfigBuilder getAvatarBuilder();
    }

    public static Component create() {
        // The lambda implements Component's only method. It calls beginConfig() afresh on every
        // call, so callers never share a builder.
        return () -> TextDrawable.builder().beginConfig();
    }
}
