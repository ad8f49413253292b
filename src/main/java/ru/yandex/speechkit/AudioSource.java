package ru.yandex.speechkit;

/**
 * Базовый интерфейс для источника аудиопотока. См. {@link BaseAudioSource}.
 */
public interface AudioSource {
    /**
     * Подписывает прослушиватель на текущий источник аудиопотока.
     *
     * @param listener Прослушиватель, которого нужно уведомлять об изменении состояния аудиозаписи и о новых
     *                 данных.
     */
    void addListener(AudioSourceListener listener);

    /**
     * Отписывает прослушиватель от текущего источника аудиопотока.
     *
     * @param listener Прослушиватель, который больше не должен получать уведомления.
     */
    void removeListener(AudioSourceListener listener);

    /**
     * Возвращает информацию об аудиозаписи текущего источника аудиопотока.
     * @return {@link SoundInfo} Информация об аудиозаписи.
     */
    SoundInfo getSoundInfo();

    /**
     * Отражает длительность буфера аудиозаписи в мс.
     * @return Длительность буфера аудиозаписи в мс.
     */
    int getBufferDurationMs();
}
