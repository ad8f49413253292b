package ru.yandex.speechkit;

/**
 * Общий интерфейс распознавателей речи: {@link OnlineRecognizer} и {@link OfflineRecognizer}.
 */
public interface Recognizer {

    /**
     * Подготовить распознаватель к работе.
     */
    void prepare();

    /**
     * Начать запись.
     */
    void startRecording();

    /**
     * Остановить запись.
     */
    void stopRecording();

    /**
     * Отменить распознавание.
     */
    void cancel();

    /**
     * Уничтожает нативные зависимости.
     */
    void destroy();
}
