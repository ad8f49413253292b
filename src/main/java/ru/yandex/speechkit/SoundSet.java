package ru.yandex.speechkit;

/**
 * Общий класс композиции звуковых сигналов, используемых в различных сценариях распознавания речи.
 */
public abstract class SoundSet {
    /**
     * The three sounds are fixed at construction; the getters return them unchanged.
     */
    private final SoundBuffer startSound;
    private final SoundBuffer cancelSound;
    private final SoundBuffer finishSound;

    protected SoundSet(SoundBuffer startSound, SoundBuffer cancelSound, SoundBuffer finishSound) {
        this.startSound = startSound;
        this.cancelSound = cancelSound;
        this.finishSound = finishSound;
    }

    /**
     * Абстрактный класс для создания наборов звуковых сигналов.
     * Переменные класса используются для реализации паттерна Builder.
     */
    public static abstract class SoundSetBuilder<T extends SoundSetBuilder<T>> {
        protected SoundBuffer startSound = Sounds.SoundConstants.START;
        protected SoundBuffer cancelSound = Sounds.SoundConstants.CANCEL;
        protected SoundBuffer finishSound = Sounds.SoundConstants.FINISH;

        protected SoundSetBuilder() {
        }
    }

    /**
     * Возвращает сигнал отмены операции распознавания.
     *
     * @return Сигнал отмены операции распознавания.
     */
    public final SoundBuffer getCancelSound() {
        return this.cancelSound;
    }

    /**
     * Возвращает сигнал окончания операции распознавания
     *
     * @return Сигнал окончания операции распознавания
     */
    public final SoundBuffer getFinishSound() {
        return this.finishSound;
    }

    /**
     * Возвращает сигнал запуска операции распознавания.
     *
     * @return Сигнал запуска операции распознавания
     */
    public final SoundBuffer getStartSound() {
        return this.startSound;
    }
}
