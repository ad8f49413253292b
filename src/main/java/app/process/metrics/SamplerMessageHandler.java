/*
 * Handler callback that passes the sampler's finished results on through runSample for any
 * message, without looking at the message code.
 */
package app.process.metrics;

import android.os.Message;

import handlers.CallbackHandler;

public final class SamplerMessageHandler implements CallbackHandler.Callback {

    public final ProcessSampler sampler;

    public SamplerMessageHandler(ProcessSampler sampler) {
        this.sampler = sampler;
    }

    @Override
    public final void handleMessage(Message message) {
        ProcessSampler.runSample(this.sampler);
    }
}
