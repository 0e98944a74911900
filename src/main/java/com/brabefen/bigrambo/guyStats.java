/*
 * Health and weapon-slot data for one playable character. Init sets both HP values to 100 and both
 * weapon slots to the default weapon. The stream format is maxHP then currHP as two ints, read
 * back in that order; the weapon fields are not part of it.
 */
package com.brabefen.bigrambo;

import java.io.DataInputStream;
import java.io.DataOutputStream;

class guyStats implements Game_Defines {
    public int   maxHP;
    public int      currHP;
    public byte        defaultWeapon;
    public byte weapSlotA;
    public byte weapSlotB;

    public guyStats( byte defaultWeapon ) {
        Init( defaultWeapon );
    }

    public void Init( byte defaultWeapon ) {
        maxHP = 100;
        currHP = maxHP;
        this.defaultWeapon = defaultWeapon;
        weapSlotA = this.defaultWeapon;
        weapSlotB = this.defaultWeapon;
    }

    public void serialize( DataOutputStream o ) throws Exception {
        o.writeInt( maxHP );
        o.writeInt( currHP );
    }

    public void unserialize( DataInputStream o ) throws Exception {
        maxHP = o.readInt();
        currHP = o.readInt();
    }
}
