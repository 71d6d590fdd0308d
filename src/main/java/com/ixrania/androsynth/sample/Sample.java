/*
 * Immutable record of a loaded audio sample: its library reference, open reader, display name and
 * duration in seconds, with value equality over all four fields.
 */
package com.ixrania.androsynth.sample;

import com.ixrania.androsynth.file.AudioReader;
import com.ixrania.androsynth.library.LibraryUri;

/**
 * Represents a loaded sample
 */
public class Sample {

    private AudioReader file;

    private LibraryUri ref;

    private String name;

    /**
     * SampleManager sets this as the reader's length divided by its sample rate.
     */
    private double length; //in seconds

    public Sample(LibraryUri ref, AudioReader file, String name, double length) {
        this.ref = ref;
        this.file = file;
        this.name = name;
        this.length = length;
    }

    public LibraryUri getRef() {
        return ref;
    }

    public AudioReader getFile() {
        return file;
    }

    public String getName() {
        return name;
    }

    public double getLength() {
        return length;
    }

    @Override
    public String toString() {
        return "Sample [" + name + " " + length + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        long temp;
        // Folds the 64 bits of length into 32 by XORing the high half onto the low half, matching
        // equals, which also compares raw bits.
        temp = Double.doubleToLongBits(length);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((ref == null) ? 0 : ref.hashCode());
        result = prime * result + ((file == null) ? 0 : file.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // This demands an exact class match, so a subclass instance is never equal to a plain
        // Sample.
        if (getClass() != obj.getClass()) {
            return false;
        }
        Sample other = (Sample) obj;
        // Comparing bit patterns makes NaN equal to itself and 0.0 differ from -0.0, keeping
        // equals consistent with hashCode.
        if (Double.doubleToLongBits(length) != Double.doubleToLongBits(other.length)) {
            return false;
        }
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        if (ref == null) {
            if (other.ref != null) {
                return false;
            }
        } else if (!ref.equals(other.ref)) {
            return false;
        }
        if (file == null) {
            if (other.file != null) {
                return false;
            }
        } else if (!file.equals(other.file)) {
            return false;
        }
        return true;
    }
}
