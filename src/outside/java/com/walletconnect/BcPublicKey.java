/*
 * Adapts a key object of type rb5, produced by cb5.a from gs6 key info, to the Java PublicKey
 * interface. Equality and hashCode both use key.b() and key.a(), the algorithm name comes from
 * sb5.a, and the encoding comes from hs6.a.
 */
package com.walletconnect;

import java.io.IOException;
import java.security.PublicKey;

public class BcPublicKey
    implements PublicKey
{
    public transient rb5 key;

    public BcPublicKey(gs6 keyInfo)
        throws IOException
    {
        readKey(keyInfo);
    }

    public final void readKey(gs6 keyInfo)
        throws IOException
    {
        this.key = (rb5)cb5.a(keyInfo);
    }

    public boolean equals(Object o)
    {
        if (o == this)
        {
            return true;
        }
        if (o instanceof BcPublicKey)
        {
            BcPublicKey other = (BcPublicKey)o;
            return this.key.b() == other.key.b() && yn.a(this.key.a(), other.key.a());
        }
        return false;
    }

    public final String getAlgorithm()
    {
        return sb5.a(key.b());
    }

    public byte[] getEncoded()
    {
        try
        {
            return hs6.a(key).getEncoded();
        }
        catch (IOException e)
        {
            // An IOException while encoding yields null instead of an exception.
            return null;
        }
    }

    public String getFormat()
    {
        return "X.509";
    }

    public int hashCode()
    {
        return key.b() + 37 * yn.o(key.a());
    }
}
