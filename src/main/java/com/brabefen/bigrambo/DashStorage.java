/*
 * Static helpers that store and load byte arrays, ints and strings in FS records named by an int
 * id. Ints are written as 4 little-endian bytes and strings use the platform default charset. Each
 * store returns true only when FS.writeRMS reports the whole array as written, and each load gives
 * a fallback value for a missing record.
 */
package com.brabefen.bigrambo;

public class DashStorage {

    public static boolean checkFile(int fileName)
    {
        return FS.checkRecord(fileName);
    }

    public static boolean init(int id)
    {
        return true;
    }

    public static byte[] loadData(int fileName)
    {
        return FS.readRMS(fileName);
    }

    public static int loadInt(int fileName)
    {
        // Bytes 01 02 00 00 decode to 0x0201, which is 513.
        byte data[] = FS.readRMS(fileName);
        if(data != null)
        {
            if (data.length >= 4)
            {
                int i;
                i = (data[3] & 0xFF); i <<= 24;
                i |= (data[2] & 0xFF) << 16;
                i |= (data[1] & 0xFF) << 8;
                i |= (data[0] & 0xFF);
                return i;
            }
        }
        // A missing or short record gives -1, the same value as a stored -1.
        return -1;
    }

    public static String loadString(int fileName)
    {
        byte data[] = FS.readRMS(fileName);
        if(data == null)
        {
            // A missing record reads as the empty string.
            return "";
        }
        return new String(data);
    }

    public static boolean storeData(int fileName, byte data[])
    {

        int len = FS.writeRMS(fileName, data);
        if(len == data.length)
        {
            return true;
        }
        return false;
    }

    public static boolean storeInt(int fileName, int data)
    {
        int len = FS.writeRMS(fileName, toBytes(data));
        if(len == 4)
        {
            return true;
        }
        return false;
    }

    public static boolean storeString(int fileName, String data)
    {
        byte bytes[] = data.getBytes();
        int len = FS.writeRMS(fileName, bytes);
        if(len == bytes.length)
        {
            return true;
        }
        return false;
    }

    // get the byte array for a given int
    protected static byte[] toBytes(int i)
    {
        // Lowest byte first, matching the decoding in loadInt.
        byte[] result = new byte[4];

        result[0] = (byte) (i & 0xFF);
        result[1] = (byte) ((i >> 8) & 0xFF);
        result[2] = (byte) ((i >> 16) & 0xFF);
        result[3] = (byte) ((i >> 24) & 0xFF);

        return result;
    }
}
