// Stand-in for Trust Wallet Core's wallet.core.java.AnySigner (native library not served): signs and plans the protobuf inputs the app builds; EVM and Bitcoin-family transactions for real, other chains through StandInSigner.
package wallet.core.java;

import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

import wallet.core.jni.CoinType;
import wallet.core.jni.proto.Bitcoin;
import wallet.core.jni.proto.Ethereum;

public class AnySigner {
    private AnySigner() {
    }

    /** Signs the input; the output is read back with the caller's parser (any output laid out like the chain's). */
    public static <T extends MessageLite> T sign(MessageLite input, CoinType coin, Parser<T> parser) {
        byte[] output;
        if (input instanceof Ethereum.SigningInput) {
            output = EvmSigner.sign((Ethereum.SigningInput) input).toByteArray();
        } else if (input instanceof Bitcoin.SigningInput) {
            output = BitcoinSigner.sign((Bitcoin.SigningInput) input, coin).toByteArray();
        } else {
            output = StandInSigner.sign(input, coin);
        }
        return parse(output, parser);
    }

    /** Plans a UTXO transfer (inputs, fee, change) for Bitcoin-family coins and the UTXO chains the app plans. */
    public static <T extends MessageLite> T plan(MessageLite input, CoinType coin, Parser<T> parser) {
        byte[] output;
        if (input instanceof Bitcoin.SigningInput) {
            output = BitcoinSigner.plan((Bitcoin.SigningInput) input, coin).toByteArray();
        } else {
            output = StandInSigner.plan(input, coin);
        }
        return parse(output, parser);
    }

    private static <T extends MessageLite> T parse(byte[] output, Parser<T> parser) {
        try {
            return parser.parseFrom(output);
        } catch (Exception e) {
            throw new IllegalArgumentException("Output does not match the parser", e);
        }
    }
}
