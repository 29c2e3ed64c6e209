package app.sparsearray;

/**
 * SparseArray mapping longs to Objects. Unlike a normal array of Objects,
 * there can be gaps in the indices. Keys are kept as primitive longs, so
 * they are not auto-boxed, and no extra entry object is needed for each mapping.
 * <p/>
 * <p>Note that this container keeps its mappings in an array data structure,
 * using a binary search to find keys, and adds and removes require inserting
 * and deleting entries in the array.</p>
 * <p/>
 * <p>It is possible to iterate over the items in this container using
 * {@link #keyAt(int)} and {@link #valueAt(int)}. Iterating over the keys using
 * <code>keyAt(int)</code> with ascending values of the index will return the
 * keys in ascending order, or the values corresponding to the keys in ascending
 * order in the case of <code>valueAt(int)</code>.</p>
 */
public class LongSparseArray<E> implements Cloneable {
    /**
     * Shared marker stored in place of a removed value. It is compared by identity, so no stored
     * value can be taken for it. Marked slots keep their key until gc runs.
     */
    private static final Object DELETED = new Object();
    /**
     * True while at least one slot below count holds DELETED. Methods that expose indices or the
     * count check it and compact first.
     */
    private boolean garbage = false;

    /**
     * Creates a new SparseArray containing no mappings.
     */
    public LongSparseArray() {
        this(10);
    }

    /**
     * Creates a new SparseArray containing no mappings that will not
     * require any additional memory allocation to store the specified
     * number of mappings.  If you supply an initial capacity of 0, the
     * sparse array will be initialized with a light-weight representation
     * not requiring any additional array allocations.
     */
    public LongSparseArray(int initialCapacity) {
        // No arrays are allocated for capacity 0. The arrays held by c_2 are used instead.
        if (initialCapacity == 0) {
            this.keys = c_2.b;
            this.values = c_2.c;
        } else {
            // The capacity goes through c_2.f, so the allocated length may differ from the
            // argument.
            initialCapacity = c_2.f(initialCapacity);
            this.keys = new long[initialCapacity];
            this.values = new Object[initialCapacity];
        }
    }

    // Compacts the arrays by dropping the entries marked as DELETED.
    private void gc() {
        int n = this.count;
        int o = 0;
        long[] keys = this.keys;
        Object[] values = this.values;

        for (int i = 0; i < n; i++) {
            Object val = values[i];

            if (val != DELETED) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                    values[i] = null;
                }

                o++;
            }
        }

        this.garbage = false;
        this.count = o;
    }

    /**
     * Adds a mapping from the specified key to the specified value,
     * replacing the previous mapping from the specified key if there
     * was one.
     */
    public void append(long key, E value) {
        // Appending a key at or below the last key would break the ascending order. Such keys go
        // through put, which inserts or replaces.
        if (this.count != 0 && key <= this.keys[count - 1]) {
            put(key, value);
            return;
        }

        // Compacting may free room at the end and avoid growing. It runs only when the arrays are
        // full, and before pos is read from count.
        if (this.garbage && (count >= keys.length))
            gc();

        int pos = count;
        // The new arrays receive the whole old arrays, including slots past count.
        if (pos >= keys.length) {
            int n = c_2.f(pos + 1);

            long[] nkeys = new long[n];
            Object[] nvalues = new Object[n];

            System.arraycopy(keys, 0, nkeys, 0, keys.length);
            System.arraycopy(values, 0, nvalues, 0, values.length);

            keys = nkeys;
            values = nvalues;
        }

        keys[pos] = key;
        values[pos] = value;
        // count grows only after both slots are written.
        count = pos + 1;
    }

    /**
     * Removes all key-value mappings from this SparseArray.
     */
    public void clear() {
        // DELETED markers below count are nulled as well, which is why garbage can be reset. Keys
        // are left as they are, since count 0 hides them.
        int n = count;
        Object[] values = this.values;

        for (int i = 0; i < n; i++) {
            values[i] = null;
        }

        count = 0;
        garbage = false;
    }

    /**
     * Creates a copy of this SparseArray. The key and value objects themselves
     * are not copied.
     */
    @Override
    @SuppressWarnings("unchecked")
    public LongSparseArray<E> clone() {
        try {
            // super.clone copies count and garbage as they are. The arrays are cloned so that a
            // put on one copy does not change the other.
            LongSparseArray<E> clone = (LongSparseArray<E>) super.clone();
            clone.keys = keys.clone();
            clone.values = values.clone();
            return clone;
        } catch (CloneNotSupportedException cnse) {
            throw new AssertionError(cnse);
        }
    }

    /**
     * Gets the Object mapped from the specified key, or <code>null</code>
     * if no such mapping has been made.
     */
    public E get(long key) {
        return get(key, null);
    }

    /**
     * Gets the Object mapped from the specified key, or the specified object
     * if no such mapping has been made.
     */
    @SuppressWarnings("unchecked")
    public E get(long key, E valueIfNone) {
        // This does not compact. A negative result and a DELETED slot both mean no mapping.
        int i = c_2.b(keys, count, key);
        if (i < 0 || this.values[i] == DELETED) {
            return valueIfNone;
        } else return (E) values[i];
    }

    /**
     * Returns the index for which {@link #keyAt} would return the
     * specified key, or a negative number if the specified
     * key is not mapped.
     */
    public int indexOfKey(long key) {
        // Compacting first makes the index match the ones keyAt and valueAt use after they
        // compact.
        if (this.garbage) {
            gc();
        }

        return c_2.b(this.keys, this.count, key);
    }

    /**
     * Given an index in the range <code>0...size()-1</code>, returns
     * the key from the <code>index</code>th key-value mapping that this
     * SparseArray stores.
     * <p/>
     * <p>The keys corresponding to indices in ascending order are guaranteed to
     * be in ascending order, e.g., <code>keyAt(0)</code> will return the
     * smallest key and <code>keyAt(size()-1)</code> will return the largest
     * key.</p>
     */
    public long keyAt(int index) {
        if (this.garbage) {
            gc();
        }
        return keys[index];
    }

    /**
     * Maps the specified key to the specified value.
     */
    public void put(long key, E value) {
        // A non-negative result is the slot of an existing key. A negative one is complemented
        // into the insertion index, for example -3 gives 2.
        int i = c_2.b(this.keys, this.count, key);

        if (i >= 0) {
            // This also revives a key whose slot holds DELETED. garbage stays set.
            this.values[i] = value;
        } else {
            i = ~i;

            // A DELETED slot at the insertion point can take the key directly. The key sorts
            // between the neighbours of that slot, so no shift is needed.
            if (i < count && values[i] == DELETED) {
                this.keys[i] = key;
                this.values[i] = value;
                return;
            }

            // gc moves entries, so the insertion index found before it is stale and must be
            // recomputed.
            if (garbage && count >= keys.length) {
                gc();

                // Search again because indices may have changed.
                i = ~c_2.b(this.keys, this.count, key);
            }

            // This runs after the possible gc, so it grows only when compaction freed no room.
            if (count >= keys.length) {
                int n = c_2.f(count + 1);

                long[] nkeys = new long[n];
                Object[] nvalues = new Object[n];

                System.arraycopy(keys, 0, nkeys, 0, keys.length);
                System.arraycopy(values, 0, nvalues, 0, values.length);

                this.keys = nkeys;
                this.values = nvalues;
            }

            // The tail moves right by one to open slot i. arraycopy handles the overlapping
            // ranges.
            if (this.count - i != 0) {
                System.arraycopy(this.keys, i, this.keys, i + 1, this.count - i);
                System.arraycopy(this.values, i, this.values, i + 1, this.count - i);
            }

            this.keys[i] = key;
            this.values[i] = value;
            this.count++;
        }
    }

    /**
     * Removes the mapping from the specified key, if there was any.
     */
    public void remove(long key) {
        // The entry is only marked and count is unchanged until gc runs. An absent or already
        // removed key does nothing.
        int i = c_2.b(this.keys, this.count, key);

        if (i >= 0) {
            if (this.values[i] != DELETED) {
                this.values[i] = DELETED;
                this.garbage = true;
            }
        }
    }

    /**
     * Removes the mapping at the specified index.
     */
    public void removeAt(int index) {
        // This does not compact, so consecutive removeAt calls keep the same indices.
        if (this.values[index] != DELETED) {
            this.values[index] = DELETED;
            this.garbage = true;
        }
    }

    /**
     * Returns the number of key-value mappings that this SparseArray
     * currently stores.
     */
    public int size() {
        if (this.garbage) {
            gc();
        }

        return this.count;
    }

    /**
     * Given an index in the range <code>0...size()-1</code>, returns
     * the value from the <code>index</code>th key-value mapping that this
     * SparseArray stores.
     * <p/>
     * <p>The values corresponding to indices in ascending order are guaranteed
     * to be associated with keys in ascending order, e.g.,
     * <code>valueAt(0)</code> will return the value associated with the
     * smallest key and <code>valueAt(size()-1)</code> will return the value
     * associated with the largest key.</p>
     */
    @SuppressWarnings("unchecked")
    public E valueAt(int index) {
        if (this.garbage) {
            gc();
        }

        return (E) values[index];
    }

    /**
     * Returns a string containing a concise, human-readable description
     * of this object.
     */
    @Override
    public String toString() {
        // size() compacts, so the loop can read count directly and keyAt and valueAt find no
        // garbage.
        if (size() <= 0) {
            return "{}";
        }

        // 28 characters per entry is only an initial size, for example 84 for 3 entries. The
        // builder grows past it.
        StringBuilder buffer = new StringBuilder(this.count * 28);
        buffer.append('{');
        for (int i = 0; i < this.count; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            long key = keyAt(i);
            buffer.append(key);
            buffer.append('=');
            Object value = valueAt(i);
            // A value that is this map itself is printed as a placeholder, so toString does not
            // recurse forever.
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }
        buffer.append('}');
        return buffer.toString();
    }

    private int count;

    private long[] keys;

    private Object[] values;
}
