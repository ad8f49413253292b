package ru.yandex.speechkit;

public interface ListeningModes {
    /**
     * Режим постановки в очередь.
     */
    public enum QueueMode {
        /**
         * Добавить в очередь.
         */
        APPEND(0),
        /**
         * Прервать текущее.
         */
        INTERRUPT(1);

        /**
         * Values are explicit, so reordering the constants does not change what getValue()
         * returns.
         */
        private final int value;

        private QueueMode(final int value) {
            this.value = value;
        }


        public final int getValue() {
            return value;
        }
    }

}
