/*
 * Defines a field-less suggest whose equality and hash come wholly from the base fields, with a
 * fixed type code.
 */
package com.yandex.suggest.actions

import com.yandex.suggest.model.BaseSuggest

class ActionGroupSuggest protected constructor() : BaseSuggest(null, 0.0, null, null, 0, false, false) {
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        // An exact class check keeps subclasses from ever equalling this type.
        if (javaClass != other?.javaClass)
            return false
        return super.equals(other)
    }

    override fun getType(): Int {
        return 22
    }

    override fun hashCode(): Int {
        // Hash follows the base fields compared in equals.
        return super.hashCode()
    }

}
