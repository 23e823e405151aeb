package app.reader;

import com.torsazo.purereader.utils.ui.drawable.view.TextButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * If any ButtonBackgroundStyle is registered, listeners that are ButtonStyle but not
 * ButtonBackgroundStyle are skipped in all three callbacks. All others run in insertion order.
 */
public class CompositeButtonListener implements ButtonStyleListener {

        public final List<ButtonStyleListener> listeners = new ArrayList<>();

        /**
         * Adds listeners to be applied to the button.
         */
        public void addListeners(ButtonStyleListener... listeners) {
            // Duplicates are kept, so a listener added twice runs twice.
            this.listeners.addAll(Arrays.asList(listeners));
        }

        /**
         * Delegates the applyTo method to the registered listeners.
         */
        @Override
        public void applyTo(TextButton button) {
            // Checked once per call, so skipping is decided on the list as it stands at that
            // moment.
            boolean exclusiveBgListenerExists = hasExclusiveListener();
            for (ButtonStyleListener listener : listeners) {
                if (exclusiveBgListenerExists && listener instanceof ButtonStyle &&
                        !(listener instanceof ButtonBackgroundStyle)) {
                    continue; // Skip plain styles if a background style is present
                }
                listener.applyTo(button);
            }
        }

        /**
         * Delegates onPress to the registered listeners.
         */
        @Override
        public void onPress() {
            boolean exclusiveBgListenerExists = hasExclusiveListener();
            for (ButtonStyleListener listener : listeners) {
                if (exclusiveBgListenerExists && listener instanceof ButtonStyle &&
                        !(listener instanceof ButtonBackgroundStyle)) {
                    continue; // Skip plain styles if a background style is present
                }

                listener.onPress();
            }
        }

        /**
         * Delegates onRelease to the registered listeners.
         */
        @Override
        public void onRelease() {
            boolean exclusiveBgListenerExists = hasExclusiveListener();
            for (ButtonStyleListener listener : listeners) {
                if (exclusiveBgListenerExists && listener instanceof ButtonStyle &&
                        !(listener instanceof ButtonBackgroundStyle)) {
                    continue; // Skip plain styles if a background style is present
                }
                listener.onRelease();
            }
        }

    public final boolean hasExclusiveListener() {
        // Scans the whole list on every callback. An empty list gives false.
        return listeners.stream().anyMatch(l -> l instanceof ButtonBackgroundStyle);
    }

    public void clear() {
        // Removes all listeners, including any background style, so plain styles run again.
        listeners.clear();
    }
}
