/*
 * A concrete scheduler whose timer thread is named PingSender and which builds each response with
 * PingResponse.fromPayload.
 */
package ping;

final class PingSender extends PingScheduler {

    public PingSender(final PingState state,
                      final PingPayloadSource source) {

        super(state, "PingSender", source);
    }

    @Override
    protected final PingResponse parseResponse(final byte[] response) {
        return PingResponse.fromPayload(response);
    }

}
