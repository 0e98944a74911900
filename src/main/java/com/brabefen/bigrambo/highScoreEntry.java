/*
 * One high-score row holding initials and a score, which start as three spaces and 0. The stream
 * holds the initials as modified UTF-8, then the score as a long, read back in the same order.
 */
package com.brabefen.bigrambo;

import java.io.DataInputStream;
import java.io.DataOutputStream;

class highScoreEntry {
    public String    initials;
    public long score;

    public highScoreEntry() {
        initials = "   ";
        score = 0;
    }

    public highScoreEntry( highScoreEntry src ) {
        initials = src.initials;
        score = src.score;
    }

    public void serialize( DataOutputStream o ) throws Exception {
        o.writeUTF( initials );
        o.writeLong( score );
    }

    public void unserialize( DataInputStream is ) throws Exception {
        initials = is.readUTF();
        score = is.readLong();
    }
}
