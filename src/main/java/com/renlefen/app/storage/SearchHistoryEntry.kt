/*
 * A search query with the date it was recorded. Equality and hashing use both fields, and null
 * fields are allowed.
 */
package com.renlefen.app.storage

import java.util.Date

class SearchHistoryEntry(val name: String?, private val date: Date?) {

    public override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other is SearchHistoryEntry -> name == other.name && date == other.date
            else -> false
        }
    }

    override fun hashCode(): Int {
        // A null field counts as 0, so an entry with both fields null hashes to 0.
        return (name?.hashCode() ?: 0) * 31 + (date?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return "SearchHisoryEntity(name=$name, date=$date)"
    }
}
