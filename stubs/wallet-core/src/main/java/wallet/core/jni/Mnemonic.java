// Stand-in for Trust Wallet Core's wallet.core.jni.Mnemonic (native library not served): BIP39 English word list checks, from bitcoinj's MnemonicCode.
package wallet.core.jni;

import java.util.Arrays;
import java.util.List;

import org.bitcoinj.crypto.MnemonicCode;

public class Mnemonic {
    private Mnemonic() {
    }

    static List<String> words() {
        return MnemonicCode.INSTANCE.getWordList();
    }

    /** Valid words count and checksum. */
    public static boolean isValid(String mnemonic) {
        if (mnemonic == null) {
            return false;
        }
        try {
            MnemonicCode.INSTANCE.check(Arrays.asList(mnemonic.trim().split("\\s+")));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isValidWord(String word) {
        return word != null && words().contains(word);
    }

    /** Words that start with the prefix, space-separated. */
    public static String suggest(String prefix) {
        StringBuilder sb = new StringBuilder();
        if (prefix == null || prefix.isEmpty()) {
            return "";
        }
        for (String w : words()) {
            if (w.startsWith(prefix)) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(w);
            }
        }
        return sb.toString();
    }

    /** The whole word list, space-separated. */
    public static String wordList() {
        return String.join(" ", words());
    }
}
