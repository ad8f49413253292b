/*
 * Holds speech biometry results: an age, four gender and age-class scores, a Group of seven
 * age-gender scores, an Emotion of five mood scores and an array of per-language scores. Every
 * type here is Parcelable. The outer writeToParcel writes its five floats, then group and emotion
 * as nested parcelables, then the language array, and the Parcel constructor reads them back in
 * that same order. Each nested type writes and reads its own floats or string in field order, and
 * each toString gives a one-line dump of all fields.
 */
package ru.yandex.speechkit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * Данные биометрии, определенные из речи
 */
public class Biometry implements Parcelable {
    /**
     * The framework finds this factory by the field name CREATOR when a Biometry is read back, for
     * example through readParcelable.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public Biometry createFromParcel(Parcel parcel) {
            return new Biometry(parcel);
        }

        @Override
        public Biometry[] newArray(int i) {
            return new Biometry[i];
        }
    };
    /**
     * These five floats go into the parcel first, in this order, and the reads must follow the
     * same order.
     */
    private final float age;
    private final float maleScore;
    private final float femaleScore;
    private final float childScore;
    private final float adultScore;
    private final Group group;
    private final Emotion emotion;
    /**
     * The constructor stores the caller's array as is, and getLanguageScores hands out copies of
     * it.
     */
    private final LanguageScore[] languageScores;

    /**
     * No file descriptors are held, so 0 is returned.
     */
    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    /**
     * Elements print through LanguageScore.toString via Arrays.toString, and a null group or
     * emotion prints as "null".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Biometry{age=");
        sb.append(this.age);
        sb.append(", maleScore=");
        sb.append(this.maleScore);
        sb.append(", femaleScore=");
        sb.append(this.femaleScore);
        sb.append(", childScore=");
        sb.append(this.childScore);
        sb.append(", adultScore=");
        sb.append(this.adultScore);
        sb.append(", group=");
        sb.append(this.group);
        sb.append(", emotion=");
        sb.append(this.emotion);
        sb.append(", languageScores=");
        sb.append(Arrays.toString(this.languageScores));
        sb.append('}');
        return sb.toString();
    }

    /**
     * The array is kept by reference, so later writes into it by the caller show up in this
     * object.
     */
    public Biometry(float age, float maleScore, float femaleScore, float childScore, float adultScore, Group group, Emotion emotion, LanguageScore[] languageScores) {
        this.age = age;
        this.maleScore = maleScore;
        this.femaleScore = femaleScore;
        this.childScore = childScore;
        this.adultScore = adultScore;
        this.group = group;
        this.emotion = emotion;
        this.languageScores = languageScores;
    }

    /**
     * Возраст
     */
    public float getAge() {
        return this.age;
    }

    /**
     * Вероятность мужского пола
     */
    public float getMaleScore() {
        return this.maleScore;
    }

    /**
     * Вероятность женского пола
     */
    public float getFemaleScore() {
        return this.femaleScore;
    }

    /**
     * Вероятность ребенка
     */
    public float getChildScore() {
        return this.childScore;
    }

    /**
     * Вероятность взрослого
     */
    public float getAdultScore() {
        return this.adultScore;
    }

    /**
     * Возрастно-половой класс
     */
    public Group getGroup() {
        return this.group;
    }

    /**
     * Распознанное настроение
     */
    public Emotion getEmotion() {
        return this.emotion;
    }

    /**
     * Языковые оценки
     */
    public LanguageScore[] getLanguageScores() {
        // Returns a shallow copy: callers may reorder or replace slots without touching this
        // object, but the LanguageScore elements themselves are shared, and they have no setters.
        LanguageScore[] languageScores = this.languageScores;
        return Arrays.copyOf(languageScores, languageScores.length);
    }

    /**
     * The order must mirror Biometry(Parcel). writeParcelable records each nested object's class
     * name before its contents, which is why the reader needs a class loader; writeTypedArray
     * writes the length, then each element.
     */
    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeFloat(getAge());
        parcel.writeFloat(getMaleScore());
        parcel.writeFloat(getFemaleScore());
        parcel.writeFloat(getChildScore());
        parcel.writeFloat(getAdultScore());
        parcel.writeParcelable(this.group, 0);
        parcel.writeParcelable(this.emotion, 0);
        parcel.writeTypedArray(this.languageScores, 0);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, because one mismatch shifts
     * every later value. Biometry's class loader resolves the Group and Emotion class names stored
     * in the parcel.
     */
    public Biometry(Parcel parcel) {
        this.age = parcel.readFloat();
        this.maleScore = parcel.readFloat();
        this.femaleScore = parcel.readFloat();
        this.childScore = parcel.readFloat();
        this.adultScore = parcel.readFloat();
        this.group = (Group) parcel.readParcelable(getClass().getClassLoader());
        this.emotion = (Emotion) parcel.readParcelable(getClass().getClassLoader());
        // CREATOR is declared raw, so createTypedArray comes back as Object[], and its elements
        // are copied into a LanguageScore[] of the same length.
        Object[] scores = parcel.createTypedArray(LanguageScore.CREATOR);
        this.languageScores = Arrays.copyOf(scores, scores.length, LanguageScore[].class);
    }

    /**
     * Языковая оценка
     */
    public static class LanguageScore implements Parcelable {
        /**
         * Used by createTypedArray in Biometry(Parcel) to rebuild each element of the language
         * array.
         */
        public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
            @Override
            public LanguageScore createFromParcel(Parcel parcel) {
                return new LanguageScore(parcel);
            }

            @Override
            public LanguageScore[] newArray(int i) {
                return new LanguageScore[i];
            }
        };

        @Override // android.os.Parcelable
        public int describeContents() {
            return 0;
        }

        private final String language;
        private final float score;

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("LanguageScore{language='");
            sb.append(this.language);
            sb.append("', score=");
            sb.append(this.score);
            sb.append('}');
            return sb.toString();
        }

        public LanguageScore(String language, float score) {
            this.language = language;
            this.score = score;
        }

        public String getLanguage() {
            return this.language;
        }

        public float getScore() {
            return this.score;
        }

        /**
         * The language string goes first, then the score, matching the read order below;
         * writeString and readString carry a null language through as null.
         */
        @Override // android.os.Parcelable
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(getLanguage());
            parcel.writeFloat(getScore());
        }

        public LanguageScore(Parcel parcel) {
            this.language = parcel.readString();
            this.score = parcel.readFloat();
        }
    }

    /**
     * Группа эмоций
     */
    public static class Emotion implements Parcelable {
        /**
         * Found by readParcelable when a Biometry is read back, since writeParcelable stored this
         * class name.
         */
        public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
            @Override
            public Emotion createFromParcel(Parcel parcel) {
                return new Emotion(parcel);
            }

            @Override
            public Emotion[] newArray(int i) {
                return new Emotion[i];
            }
        };

        @Override // android.os.Parcelable
        public int describeContents() {
            return 0;
        }

        /**
         * The five scores are written and read in this field order.
         */
        private final float angerScore;
        private final float dissappScore;
        private final float joyScore;
        private final float neutralScore;
        private final float pleasureScore;

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("Emotion{angerScore=");
            sb.append(this.angerScore);
            sb.append(", dissappScore=");
            sb.append(this.dissappScore);
            sb.append(", joyScore=");
            sb.append(this.joyScore);
            sb.append(", neutralScore=");
            sb.append(this.neutralScore);
            sb.append(", pleasureScore=");
            sb.append(this.pleasureScore);
            sb.append('}');
            return sb.toString();
        }

        public Emotion(float angerScore, float dissappScore, float joyScore, float neutralScore, float pleasureScore) {
            this.angerScore = angerScore;
            this.dissappScore = dissappScore;
            this.joyScore = joyScore;
            this.neutralScore = neutralScore;
            this.pleasureScore = pleasureScore;
        }

        public float getAngerScore() {
            return this.angerScore;
        }

        public float getDissappScore() {
            return this.dissappScore;
        }

        public float getJoyScore() {
            return this.joyScore;
        }

        public float getNeutralScore() {
            return this.neutralScore;
        }

        public float getPleasureScore() {
            return this.pleasureScore;
        }

        /**
         * Must match Emotion(Parcel) field by field, so a new score has to be added at the same
         * position in both.
         */
        @Override // android.os.Parcelable
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeFloat(this.angerScore);
            parcel.writeFloat(this.dissappScore);
            parcel.writeFloat(this.joyScore);
            parcel.writeFloat(this.neutralScore);
            parcel.writeFloat(this.pleasureScore);
        }

        public Emotion(Parcel parcel) {
            this.angerScore = parcel.readFloat();
            this.dissappScore = parcel.readFloat();
            this.joyScore = parcel.readFloat();
            this.neutralScore = parcel.readFloat();
            this.pleasureScore = parcel.readFloat();
        }
    }

    /**
     * Seven age-and-gender class scores, parcelled as floats in field order. Its childScore is
     * separate from Biometry's own childScore.
     */
    public static class Group implements Parcelable {
        public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
            @Override
            public Group createFromParcel(Parcel parcel) {
                return new Group(parcel);
            }

            @Override
            public Group[] newArray(int i) {
                return new Group[i];
            }
        };

        @Override // android.os.Parcelable
        public int describeContents() {
            return 0;
        }

        private final float childScore;
        private final float youngMaleScore;
        private final float youngFemaleScore;
        private final float adultMaleScore;
        private final float adultFemaleScore;
        private final float seniorMaleScore;
        private final float seniorFemaleScore;

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("Group{childScore=");
            sb.append(this.childScore);
            sb.append(", youngMaleScore=");
            sb.append(this.youngMaleScore);
            sb.append(", youngFemaleScore=");
            sb.append(this.youngFemaleScore);
            sb.append(", adultMaleScore=");
            sb.append(this.adultMaleScore);
            sb.append(", adultFemaleScore=");
            sb.append(this.adultFemaleScore);
            sb.append(", seniorMaleScore=");
            sb.append(this.seniorMaleScore);
            sb.append(", seniorFemaleScore=");
            sb.append(this.seniorFemaleScore);
            sb.append('}');
            return sb.toString();
        }

        public Group(float childScore, float youngMaleScore, float youngFemaleScore, float adultMaleScore, float adultFemaleScore, float seniorMaleScore, float seniorFemaleScore) {
            this.childScore = childScore;
            this.youngMaleScore = youngMaleScore;
            this.youngFemaleScore = youngFemaleScore;
            this.adultMaleScore = adultMaleScore;
            this.adultFemaleScore = adultFemaleScore;
            this.seniorMaleScore = seniorMaleScore;
            this.seniorFemaleScore = seniorFemaleScore;
        }

        public float getAdultFemaleScore() {
            return this.adultFemaleScore;
        }

        public float getAdultMaleScore() {
            return this.adultMaleScore;
        }

        public float getChildScore() {
            return this.childScore;
        }

        public float getSeniorFemaleScore() {
            return this.seniorFemaleScore;
        }

        public float getSeniorMaleScore() {
            return this.seniorMaleScore;
        }

        public float getYoungFemaleScore() {
            return this.youngFemaleScore;
        }

        public float getYoungMaleScore() {
            return this.youngMaleScore;
        }

        /**
         * Mirrors Group(Parcel), so any new field must be written and read at the same position.
         */
        @Override // android.os.Parcelable
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeFloat(this.childScore);
            parcel.writeFloat(this.youngMaleScore);
            parcel.writeFloat(this.youngFemaleScore);
            parcel.writeFloat(this.adultMaleScore);
            parcel.writeFloat(this.adultFemaleScore);
            parcel.writeFloat(this.seniorMaleScore);
            parcel.writeFloat(this.seniorFemaleScore);
        }

        public Group(Parcel parcel) {
            this.childScore = parcel.readFloat();
            this.youngMaleScore = parcel.readFloat();
            this.youngFemaleScore = parcel.readFloat();
            this.adultMaleScore = parcel.readFloat();
            this.adultFemaleScore = parcel.readFloat();
            this.seniorMaleScore = parcel.readFloat();
            this.seniorFemaleScore = parcel.readFloat();
        }
    }
}
