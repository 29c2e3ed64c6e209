package app.sparsearray;

/**
 * SparseArray mapping ints to Objects. Unlike a normal array of Objects,
 * there can be gaps in the indices. Keys are kept as primitive ints, so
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
public class IntSparseArray<E> implements Cloneable {
    /**
     * Shared marker stored in place of a removed value, compared by identity. A marked slot keeps
     * its key until gc runs.
     */
    private static final Object DELETED = new Object();
    /**
     * Set while some slot below mSize holds DELETED. Index-based reads and size() compact first.
     */
    private boolean garbage = false;

    /**
     * Creates a new SparseArray containing no mappings.
     */
    public IntSparseArray() {
        this(10);
    }

    /**
     * Creates a new SparseArray containing no mappings that will not
     * require any additional memory allocation to store the specified
     * number of mappings.  If you supply an initial capacity of 0, the
     * sparse array will be initialized with a light-weight representation
     * not requiring any additional array allocations.
     */
    public IntSparseArray(int initialCapacity) {
        // No arrays are allocated for capacity 0. The arrays held by c_2 are used instead.
        if (initialCapacity == 0) {
            mKeys = c_2.a;
            mValues = c_2.c;
        } else {
            // The capacity goes through c_2.e, so the allocated length may differ from the
            // argument.
            initialCapacity = c_2.e(initialCapacity);
            mKeys = new int[initialCapacity];
            mValues = new Object[initialCapacity];
        }
    }

    // Compacts the arrays by dropping the entries marked as DELETED.
    private void gc() {
        int n = this.mSize;
        int o = 0;
        int[] keys = this.mKeys;
        Object[] values = this.mValues;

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
        this.mSize = o;
    }

    /**
     * Adds a mapping from the specified key to the specified value,
     * replacing the previous mapping from the specified key if there
     * was one.
     */
    public void append(int key, E value) {
        // A key not above the last one would break the order if appended, so put handles it.
        if (this.mSize != 0 && key <= this.mKeys[mSize - 1]) {
            put(key, value);
            return;
        }

        // Compacting may make room at the end and avoid growing. It runs only when the arrays are
        // full and before pos is read.
        if (this.garbage && (mSize >= mKeys.length))
            gc();

        int pos = mSize;
        if (pos >= mKeys.length) {
            int n = c_2.e(pos + 1);

            int[] nkeys = new int[n];
            Object[] nvalues = new Object[n];

            System.arraycopy(mKeys, 0, nkeys, 0, mKeys.length);
            System.arraycopy(mValues, 0, nvalues, 0, mValues.length);

            mKeys = nkeys;
            mValues = nvalues;
        }

        mKeys[pos] = key;
        mValues[pos] = value;
        mSize = pos + 1;
    }

    /**
     * Removes all key-value mappings from this SparseArray.
     */
    public void clear() {
        // DELETED markers below mSize are nulled too, so garbage can be reset. Keys are hidden by
        // mSize 0.
        int n = mSize;
        Object[] values = this.mValues;

        for (int i = 0; i < n; i++) {
            values[i] = null;
        }

        mSize = 0;
        garbage = false;
    }

    /**
     * Creates a copy of this SparseArray. The key and value objects themselves
     * are not copied.
     */
    @Override
    @SuppressWarnings("unchecked")
    public IntSparseArray<E> clone() {
        try {
            // super.clone copies mSize and garbage. The arrays are then cloned so the two copies
            // do not share storage.
            IntSparseArray<E> clone = (IntSparseArray<E>) super.clone();
            clone.mKeys = mKeys.clone();
            clone.mValues = mValues.clone();
            return clone;
        } catch (CloneNotSupportedException cnse) {
            throw new AssertionError(cnse);
        }
    }

    /**
     * Gets the Object mapped from the specified key, or <code>null</code>
     * if no such mapping has been made.
     */
    public E get(int key) {
        return get(key, null);
    }

    /**
     * Gets the Object mapped from the specified key, or the specified object
     * if no such mapping has been made.
     */
    @SuppressWarnings("unchecked")
    public E get(int key, E valueIfKeyNotFound) {
        // This does not compact. A negative result and a DELETED slot both mean no mapping.
        int i = c_2.a(mKeys, mSize, key);
        if (i < 0 || this.mValues[i] == DELETED) {
            return valueIfKeyNotFound;
        } else return (E) mValues[i];
    }

    /**
     * Returns the index for which {@link #valueAt} would return the
     * specified value (compared by identity), or -1 if no key maps
     * to that value.
     */
    public int indexOfValue(E value) {
        // Compacting first makes the returned index match valueAt. Passing null finds the first
        // entry stored with a null value.
        if (this.garbage) {
            gc();
        }

        for (int i = 0; i < mSize; i++) {
            if (mValues[i] == value) {
                return i;
            }
        }
        return -1;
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
    public int keyAt(int index) {
        if (this.garbage) {
            gc();
        }
        return mKeys[index];
    }

    /**
     * Maps the specified key to the specified value.
     */
    public void put(int key, E value) {
        // A negative result is complemented into the insertion index, for example -3 gives 2.
        int i = c_2.a(mKeys, mSize, key);

        if (i >= 0) {
            this.mValues[i] = value;
        } else {
            i = ~i;

            // A DELETED slot at the insertion point can take the key without shifting, because the
            // key sorts between that slot's neighbours.
            if (i < mSize && mValues[i] == DELETED) {
                this.mKeys[i] = key;
                this.mValues[i] = value;
                return;
            }

            // gc moves entries, so the insertion index must be searched again.
            if (garbage && mSize >= mKeys.length) {
                gc();

                // Search again because indices may have changed.
                i = ~c_2.a(mKeys, mSize, key);
            }

            // This runs after the possible gc, so it grows only if compaction freed nothing.
            if (mSize >= mKeys.length) {
                int n = c_2.e(mSize + 1);

                int[] nkeys = new int[n];
                Object[] nvalues = new Object[n];

                System.arraycopy(mKeys, 0, nkeys, 0, mKeys.length);
                System.arraycopy(mValues, 0, nvalues, 0, mValues.length);

                mKeys = nkeys;
                mValues = nvalues;
            }

            // The tail moves right by one to open slot i. arraycopy handles the overlap.
            if (mSize - i != 0) {
                System.arraycopy(mKeys, i, mKeys, i + 1, mSize - i);
                System.arraycopy(mValues, i, mValues, i + 1, mSize - i);
            }

            mKeys[i] = key;
            mValues[i] = value;
            mSize++;
        }
    }

    /**
     * Removes the mapping at the specified index.
     */
    public void removeAt(int index) {
        // This does not compact, so consecutive removeAt calls keep the same indices.
        if (mValues[index] != DELETED) {
            mValues[index] = DELETED;
            garbage = true;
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

        return this.mSize;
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

        return (E) mValues[index];
    }

    /**
     * Returns a string containing a concise, human-readable description
     * of this object.
     */
    @Override
    public String toString() {
        // size() compacts, so the loop can use mSize and the reads find no garbage.
        if (size() <= 0) {
            return "{}";
        }

        // The 28 characters per entry is an initial guess. The builder grows as needed.
        StringBuilder buffer = new StringBuilder(this.mSize * 28);
        buffer.append('{');
        for (int i = 0; i < this.mSize; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            int key = keyAt(i);
            buffer.append(key);
            buffer.append('=');
            Object value = valueAt(i);
            // A value that is this map itself prints as a placeholder, so toString does not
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

    private int mSize;

    private int[] mKeys;

    private Object[] mValues;
}
