/*
 * Computes a table-driven CRC over bytes or a string and gives the string result as upper-case
 * hex.
 */
package com.example.mysql;

public class CCrc32 {

    /**
     * Entry i holds byte value i run through eight shift rounds with the reflected polynomial
     * 0xEDB88320, so Calcula handles a whole byte per lookup.
     */
    int table[] = new int[256];

    public CCrc32()
    {
        int crc;

        int DefaultPolynomial = 0xedb88320;

        for (int i = 0; i < 256; i++)
        {
            crc = i;

            for (int j = 0; j < 8; j++)
                if ((crc & 1) == 1)
                    crc = (crc >>> 1) ^ DefaultPolynomial;
                else
                    crc >>>= 1;

            table[i] = crc;
        }
    }

    public int Calcula( byte[] datos, int ini, int long_dat )
    {
        int crc = 0xffffffff;

        for( int i = ini; i < ini+long_dat; i++ )
        {
            int j = (crc & 0x000000ff) ^ (datos[i] & 0xff);
            crc = (crc >>> 8) ^ table[j];
        }

        return crc;
    }

    public String Calcula( String datos )
    {
        byte[] temp = datos.getBytes();
        int crc = Calcula( temp, 0, temp.length );
        // Leading zeros are dropped, so a CRC of 0x00ABCDEF gives ABCDEF.
        String crc_string = Integer.toHexString(crc).toUpperCase();

        return crc_string;
    }
}
