/*
 * Holds an audio format description (encoding, channel count, sample rate, bytes per sample) with
 * no setters; it can also be built from a MIME string by a native parser.
 */
package ru.yandex.speechkit;

public class SoundInfo
{
	private SoundFormat format;

	private int channelCount;

	private int sampleRate;

	private int sampleSize;

	private native static SoundInfo native_parseMime(String mime);

	public static SoundInfo parseMIME(final String mime)
	{
		return native_parseMime(mime);
	}

	public SoundInfo(final SoundFormat format,
	                 final int channelCount,
	                 final int sampleRate,
	                 final int sampleSize)
	{
		this.format = format;
		this.channelCount = channelCount;
		this.sampleRate = sampleRate;
		this.sampleSize = sampleSize;
	}

	/**
	 * Bytes for bufferLengthMs of audio, ignoring channelCount: 16000 Hz with 2-byte samples and
	 * 150 ms gives 16000 * 2 * 150 / 1000 = 4800.
	 */
	public int calculateBufferSize(final int bufferLengthMs)
	{
		return (int)(getSampleRate() * getSampleSize() * bufferLengthMs / 1000.0d);
	}

	public int getChannelCount()
	{
		return channelCount;
	}

	public SoundFormat getFormat()
	{
		return format;
	}

	public int getSampleRate()
	{
		return sampleRate;
	}

	public int getSampleSize()
	{
		return sampleSize;
	}

	@Override
	public String toString()
	{
		return "SoundInfo{" +
				"format=" + format +
				", channelCount=" + channelCount +
				", sampleRate=" + sampleRate +
				", sampleSize=" + sampleSize +
				'}';
	}
}
