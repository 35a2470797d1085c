/*
 * Stand-in for DivKit, which no reachable registry serves: its storage of cards on the device. The
 * cards (raw JSON with their metadata) and the templates are kept in an SQLite database named by
 * the root directory name; reads parse the cards with the stored templates.
 */
package com.yandex.div.storage

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.yandex.div.data.DivParsingEnvironment
import com.yandex.div.histogram.reporter.HistogramReporterDelegate
import com.yandex.div.json.ParsingErrorLogger
import com.yandex.div.json.ParsingException
import com.yandex.div2.DivData
import org.json.JSONException
import org.json.JSONObject

class RawDataAndMetadata(val id: String, val rawData: JSONObject, val metadata: JSONObject? = null)

class DivDataRepository internal constructor(
    private val database: SQLiteOpenHelper,
    private val errorLogger: ParsingErrorLogger,
) {
    class Payload(val data: List<RawDataAndMetadata>, val templates: Map<String, JSONObject>)

    class DivDataWithMeta(val id: String, val divData: DivData, val metadata: JSONObject?)

    class LoadDataResult(val resultData: List<DivDataWithMeta>, val errors: List<Exception>)

    class RemoveResult(val ids: Set<String>)

    fun getAll(): LoadDataResult = parse(readCards(null))

    fun get(ids: List<String>): LoadDataResult = parse(readCards(ids))

    /** Stores the templates and the cards (a card replaces the one with its id) and returns them parsed. */
    @Synchronized
    fun put(payload: Payload): LoadDataResult {
        val db = database.writableDatabase
        db.beginTransaction()
        try {
            payload.templates.forEach { (name, json) ->
                db.insertWithOnConflict(TEMPLATES, null, ContentValues().apply {
                    put("name", name)
                    put("json", json.toString())
                }, SQLiteDatabase.CONFLICT_REPLACE)
            }
            payload.data.forEach { card ->
                db.insertWithOnConflict(CARDS, null, ContentValues().apply {
                    put("id", card.id)
                    put("data", card.rawData.toString())
                    put("metadata", card.metadata?.toString())
                }, SQLiteDatabase.CONFLICT_REPLACE)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        return parse(payload.data)
    }

    /** Removes the cards that match and gives their ids. */
    @Synchronized
    fun remove(predicate: (RawDataAndMetadata) -> Boolean): RemoveResult {
        val ids = readCards(null).filter(predicate).map { it.id }.toSet()
        ids.forEach { database.writableDatabase.delete(CARDS, "id = ?", arrayOf(it)) }
        return RemoveResult(ids)
    }

    @Synchronized
    private fun readCards(ids: List<String>?): List<RawDataAndMetadata> {
        val selection = ids?.let { "id IN (${it.joinToString(",") { "?" }})" }
        return database.readableDatabase.query(CARDS, arrayOf("id", "data", "metadata"), selection,
            ids?.toTypedArray(), null, null, "rowid").use { cursor ->
            generateSequence { if (cursor.moveToNext()) cursor else null }.map {
                RawDataAndMetadata(it.getString(0), JSONObject(it.getString(1)), it.getString(2)?.let(::JSONObject))
            }.toList()
        }
    }

    private fun parse(cards: List<RawDataAndMetadata>): LoadDataResult {
        val env = DivParsingEnvironment(errorLogger)
        synchronized(this) {
            database.readableDatabase.query(TEMPLATES, arrayOf("name", "json"), null, null, null, null, null).use { cursor ->
                while (cursor.moveToNext()) env.templates[cursor.getString(0)] = JSONObject(cursor.getString(1))
            }
        }
        val errors = mutableListOf<Exception>()
        val result = cards.mapNotNull { card ->
            try {
                DivDataWithMeta(card.id, DivData.fromJson(env, card.rawData), card.metadata)
            } catch (e: ParsingException) {
                errors.add(e)
                null
            } catch (e: JSONException) {
                errors.add(e)
                null
            }
        }
        return LoadDataResult(result, errors)
    }

    private companion object {
        const val CARDS = "cards"
        const val TEMPLATES = "templates"
    }
}

class DivStorageComponent private constructor(val repository: DivDataRepository) {

    companion object {
        /**
         * This stub ignores histogramReporterDelegate and uuidGenerator, unlike DivKit, whose
         * storage reports its histograms through that delegate.
         */
        fun create(
            context: Context,
            histogramReporterDelegate: HistogramReporterDelegate = HistogramReporterDelegate.NoOp,
            uuidGenerator: (() -> String)? = null,
            errorLogger: ParsingErrorLogger = ParsingErrorLogger.LOG,
            rootDirectoryName: String = "",
        ): DivStorageComponent {
            val database = object : SQLiteOpenHelper(context, "div-storage-$rootDirectoryName.db", null, 1) {
                override fun onCreate(db: SQLiteDatabase) {
                    db.execSQL("CREATE TABLE $CARDS (id TEXT PRIMARY KEY, data TEXT NOT NULL, metadata TEXT)")
                    db.execSQL("CREATE TABLE $TEMPLATES (name TEXT PRIMARY KEY, json TEXT NOT NULL)")
                }

                override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
            }
            return DivStorageComponent(DivDataRepository(database, errorLogger))
        }

        private const val CARDS = "cards"
        private const val TEMPLATES = "templates"
    }
}
