/*
 * Run-wide player data: two characters created with default weapons 0 and 1, plus points, lives
 * and fire settings, all reset by Init. The stream holds character 0, then character 1, then
 * points as a long. Lives, rateOfFire and autoFire are not written, so unserialize leaves them at
 * their current values.
 */
package com.brabefen.bigrambo;

import java.io.DataInputStream;
import java.io.DataOutputStream;

class playerStats implements Game_Defines {
    public guyStats[]    guys;
    public long       points;
    public int            lives;
    public int rateOfFire;
    public boolean autoFire;

    public playerStats() {
        guys = new guyStats[ 2 ];

        Init();
    }

    public void Init() {
        guys[ 0 ] = new guyStats( (byte) 0 );
        guys[ 1 ] = new guyStats( (byte) 1 );

        points = 0;
        lives = 6;
        rateOfFire = 250;
        autoFire = true;
    }

    public void serialize( DataOutputStream o ) throws Exception {
        for ( int i=0; i<2; i++ ) {
            guys[i].serialize( o );
        }
        o.writeLong( points );
    }
    
    public void unserialize( DataInputStream is ) throws Exception {
        for ( int i=0; i<2; i++ ) {
            guys[i].unserialize( is );
        }
        points = is.readLong();
    }
}
