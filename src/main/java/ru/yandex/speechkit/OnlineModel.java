/*
 * Wraps a model name string, with three predefined names and a public constructor for others. It
 * does not override equals or hashCode, so two instances with the same name are still unequal.
 */
package ru.yandex.speechkit;

public final class OnlineModel {
    public static final OnlineModel DIALOG = new OnlineModel("dialog-general");
    public static final OnlineModel MAPS = new OnlineModel("maps");
    public static final OnlineModel QUERIES = new OnlineModel("queries");

    private final String name;

    @Override // java.lang.Object
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("OnlineModel{name='");
        sb.append(this.name);
        sb.append("'}");
        return sb.toString();
    }

    public OnlineModel(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
