package prirono.util;

/**
 * An {@link AutoDetectReader} that hands the decoder it detects to a {@link LineTrackingReader}.
 */
public class DecoderHandoffReader extends AutoDetectReader {
    /**
     * Package-private and written only through onDecoderSet.
     */
    final LineTrackingReader target;

    /**
     * @param target the object that receives the stored reader.
     * @param source the reader passed to the superclass.
     */
    DecoderHandoffReader(LineTrackingReader target, AutoDetectReader source) {
        // Target is assigned only after super(source) returns, so onDecoderSet must not be reached
        // during superclass construction.
        super(source);
        this.target = target;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDecoderSet(CharReader result) {
        // Replaces any reader the target held before; the last stored result wins.
        target.reader = result;
    }
}
