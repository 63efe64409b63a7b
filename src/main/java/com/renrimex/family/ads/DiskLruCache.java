/*
 * Keeps cached files named key.index in one directory, plus an in-memory access-ordered map of
 * their lengths whose total is size. Every change is appended to the journal so open can replay
 * it: CLEAN sets lengths, READ moves a key to the recent end, and REMOVE drops it. Editor writes
 * key.index.tmp files that commit renames into place, and get returns a Snapshot. When size
 * exceeds maxSize or redundant lines pile up, JournalCleanupTask runs on one background thread
 * through the static accessors.
 */
package com.renrimex.family.ads;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Disk cache of at most maxSize bytes: each key holds valueCount files; the least recently used
 * keys are deleted first. The order survives restarts through a journal of CLEAN, READ and REMOVE
 * lines, which JournalCleanupTask trims and rewrites in the background.
 */
public class DiskLruCache {
    static final String JOURNAL = "journal";
    static final String MAGIC = "DiskLruCache";

    private final File directory;
    private final int appVersion;
    private final int valueCount;
    private final long maxSize;
    private long size;
    private Writer journalWriter;
    /**
     * Counts journal lines that no longer describe current state (READs, REMOVEs, overwritten
     * CLEANs); it drives journalRebuildRequired.
     */
    private int redundantOpCount;
    /** key → lengths of its files, in access order. */
    private final LinkedHashMap<String, long[]> entries = new LinkedHashMap<>(0, 0.75f, true);
    /**
     * Uses at most one thread, which ends after 60 s idle, so cleanup runs never overlap.
     */
    private final ExecutorService executor =
            new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    private final JournalCleanupTask cleanup = new JournalCleanupTask(this);

    private DiskLruCache(File directory, int appVersion, int valueCount, long maxSize) {
        this.directory = directory;
        this.appVersion = appVersion;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    /**
     * Either replays a matching journal, or deletes every file in the directory and starts empty.
     * In both cases the journal is then rewritten with one CLEAN line per live entry. Throws if
     * that rewrite cannot be renamed into place.
     */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize)
            throws IOException {
        DiskLruCache cache = new DiskLruCache(directory, appVersion, valueCount, maxSize);
        directory.mkdirs();
        File journal = new File(directory, JOURNAL);
        if (!journal.exists() || !cache.readJournal(journal)) {
            // No journal, or one of another version: start empty.
            File[] files = directory.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
            cache.entries.clear();
            cache.size = 0;
        }
        cache.rebuildJournal();
        return cache;
    }

    private boolean readJournal(File journal) throws IOException {
        try (BufferedReader reader = new BufferedReader(new FileReader(journal))) {
            // The header must match exactly; for example appVersion 3 with valueCount 2 expects
            // "DiskLruCache 3 2". A changed version or value count discards the cache.
            if (!(MAGIC + " " + appVersion + " " + valueCount).equals(reader.readLine())) {
                return false;
            }
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split(" ");
                // Lines of fewer than two words are skipped, and so is a CLEAN with the wrong
                // number of lengths. A non-numeric length makes parseLong throw out of open.
                if (parts.length < 2) {
                    continue;
                }
                String key = parts[1];
                if ("CLEAN".equals(parts[0]) && parts.length == 2 + valueCount) {
                    long[] lengths = new long[valueCount];
                    for (int i = 0; i < valueCount; i++) {
                        lengths[i] = Long.parseLong(parts[2 + i]);
                    }
                    // put returns the previous lengths, which remove subtracts, so a repeated
                    // CLEAN replaces a key's size instead of adding to it; CLEAN k 10 then CLEAN k
                    // 30 leaves size 30.
                    remove(entries.put(key, lengths));
                    size += total(lengths);
                } else if ("READ".equals(parts[0])) {
                    // The lookup only moves the key within the access order.
                    entries.get(key);
                } else if ("REMOVE".equals(parts[0])) {
                    remove(entries.remove(key));
                }
            }
        }
        // Entries whose files are gone are dropped.
        for (String key : new ArrayList<>(entries.keySet())) {
            for (int i = 0; i < valueCount; i++) {
                if (!file(key, i).exists()) {
                    remove(entries.remove(key));
                    break;
                }
            }
        }
        return true;
    }

    /**
     * Accepts null because Map.put and remove return null for an absent key.
     */
    private void remove(long[] lengths) {
        if (lengths != null) {
            size -= total(lengths);
        }
    }

    private static long total(long[] lengths) {
        long sum = 0;
        for (long length : lengths) {
            sum += length;
        }
        return sum;
    }

    private File file(String key, int index) {
        return new File(directory, key + "." + index);
    }

    /** Where an Editor writes a value until commit renames it to file(key, index). */
    private File dirtyFile(String key, int index) {
        return new File(directory, key + "." + index + ".tmp");
    }

    /**
     * Flushes after each line, so the journal on disk is current after every operation.
     */
    private void journal(String line) throws IOException {
        journalWriter.write(line + "\n");
        journalWriter.flush();
    }

    /**
     * Writes journal.tmp and renames it over the journal, so a failed write leaves the old journal
     * in place. The writer is then reopened in append mode.
     */
    private synchronized void rebuildJournal() throws IOException {
        if (journalWriter != null) {
            journalWriter.close();
        }
        File tmp = new File(directory, JOURNAL + ".tmp");
        try (Writer writer = new BufferedWriter(new FileWriter(tmp))) {
            writer.write(MAGIC + " " + appVersion + " " + valueCount + "\n");
            for (Map.Entry<String, long[]> entry : entries.entrySet()) {
                writer.write(cleanLine(entry.getKey(), entry.getValue()) + "\n");
            }
        }
        if (!tmp.renameTo(new File(directory, JOURNAL))) {
            throw new IOException("cannot write journal in " + directory);
        }
        journalWriter = new BufferedWriter(new FileWriter(new File(directory, JOURNAL), true));
    }

    private static String cleanLine(String key, long[] lengths) {
        StringBuilder line = new StringBuilder("CLEAN ").append(key);
        for (long length : lengths) {
            line.append(' ').append(length);
        }
        return line.toString();
    }

    /**
     * Evicts from the front of entries, the least recently used key, until size fits, deleting its
     * files and journaling a REMOVE. For example, with maxSize 100 and entries a=60, b=50 (a
     * oldest), a is removed and size becomes 50.
     */
    private synchronized void trimToSize() throws IOException {
        while (size > maxSize && !entries.isEmpty()) {
            String eldest = entries.keySet().iterator().next();
            for (int i = 0; i < valueCount; i++) {
                file(eldest, i).delete();
            }
            remove(entries.remove(eldest));
            redundantOpCount++;
            journal("REMOVE " + eldest);
        }
    }

    private boolean journalRebuildRequired() {
        // Both conditions must hold, so 2500 redundant lines with 3000 entries does not yet
        // trigger a rebuild.
        return redundantOpCount >= 2000 && redundantOpCount >= entries.size();
    }

    private void scheduleCleanup() {
        // Submits only when work is due; several calls before the task runs queue the same task
        // again.
        if (size > maxSize || journalRebuildRequired()) {
            executor.submit(cleanup);
        }
    }

    /**
     * A miss returns null without journaling. A hit is recorded as READ and counted as redundant,
     * which can trigger cleanup.
     */
    public synchronized Snapshot get(String key) throws IOException {
        checkNotClosed();
        if (entries.get(key) == null) {
            return null;
        }
        redundantOpCount++;
        journal("READ " + key);
        scheduleCleanup();
        return new Snapshot(key);
    }

    /**
     * Only creates the Editor; nothing is recorded until commit, so an abandoned edit leaves its
     * .tmp files but writes no journal line.
     */
    public synchronized Editor edit(String key) throws IOException {
        checkNotClosed();
        return new Editor(key);
    }

    /**
     * Each index must either have a new .tmp file, which replaces the clean one, or an existing
     * clean file. An index with neither throws before the map and journal are updated, though
     * earlier indexes may already be renamed. Lengths are read after renaming.
     */
    private synchronized void commit(Editor editor) throws IOException {
        checkNotClosed();
        long[] lengths = new long[valueCount];
        for (int i = 0; i < valueCount; i++) {
            File dirty = dirtyFile(editor.key, i);
            File clean = file(editor.key, i);
            if (dirty.exists()) {
                clean.delete();
                if (!dirty.renameTo(clean)) {
                    throw new IOException("cannot commit " + clean);
                }
            } else if (!clean.exists()) {
                throw new IOException("no value " + i + " for " + editor.key);
            }
            lengths[i] = clean.length();
        }
        // Overwriting a key makes its earlier CLEAN line redundant.
        if (entries.containsKey(editor.key)) {
            redundantOpCount++;
        }
        remove(entries.put(editor.key, lengths));
        size += total(lengths);
        journal(cleanLine(editor.key, lengths));
        scheduleCleanup();
    }

    /**
     * journalWriter doubles as the open flag, because close sets it to null.
     */
    private void checkNotClosed() throws IOException {
        if (journalWriter == null) {
            throw new IOException("cache is closed");
        }
    }

    public synchronized boolean isClosed() {
        return journalWriter == null;
    }

    /**
     * Trims to maxSize before closing, so the journal ends with those REMOVE lines; a second close
     * does nothing.
     */
    public synchronized void close() throws IOException {
        if (journalWriter != null) {
            trimToSize();
            journalWriter.close();
            journalWriter = null;
        }
    }

    // Accessors for JournalCleanupTask.
    static Writer getJournalWriter(DiskLruCache cache) {
        return cache.journalWriter;
    }

    static void setRedundantOpCount(DiskLruCache cache, int redundantOpCount) {
        cache.redundantOpCount = redundantOpCount;
    }

    static void trimToSize(DiskLruCache cache) throws IOException {
        cache.trimToSize();
    }

    static boolean journalRebuildRequired(DiskLruCache cache) {
        return cache.journalRebuildRequired();
    }

    static void rebuildJournal(DiskLruCache cache) throws IOException {
        cache.rebuildJournal();
    }

    /** The files of one key as they were when it was read. */
    public class Snapshot {
        private final String key;

        Snapshot(String key) {
            this.key = key;
        }

        public InputStream getInputStream(int index) throws IOException {
            return new FileInputStream(file(key, index));
        }
    }

    /** Writes new values of one key; they replace the old ones at commit. */
    public class Editor {
        private final String key;

        Editor(String key) {
            this.key = key;
        }

        /**
         * Writes to the .tmp file, which only commit moves into place; until then get still sees
         * the old values.
         */
        public OutputStream newOutputStream(int index) throws IOException {
            return new FileOutputStream(dirtyFile(key, index));
        }

        public void commit() throws IOException {
            DiskLruCache.this.commit(this);
        }
    }
}
