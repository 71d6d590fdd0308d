/*
 * Decodes the first audio stream of a file through the FFmpeg bindings and serves it as
 * interleaved stereo doubles, addressed by sample position. The constructor calls openInput, which
 * builds the format context, decoder and resampler, and then derives the length in samples.
 * readSamples first calls alignToPosition. That method either keeps the current frame, decodes the
 * next one, or seeks back and decodes forward. Decoding goes through decodeToNextFrame, then
 * decodeStep, then readPacket and decodePacket, which fill outputBuffer. The fields frameStart,
 * frameSampleCount and blankSamples describe what that buffer holds at the current position.
 * readSamples and close are synchronized with each other.
 */
package com.ixrania.androsynth.file;

import com.ixrania.androsynth.analyzer.AnalysisData;
import com.ixrania.androsynth.messages.Keys;
import com.ixrania.androsynth.util.Native;
import com.ixrania.common.log.Logger;

import java.io.File;
import java.util.Arrays;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.PointerPointer;
import org.bytedeco.ffmpeg.avcodec.*;
import org.bytedeco.ffmpeg.avformat.*;
import org.bytedeco.ffmpeg.avutil.*;
import org.bytedeco.ffmpeg.swresample.*;

import static org.bytedeco.ffmpeg.global.avcodec.*;
import static org.bytedeco.ffmpeg.global.avformat.*;
import static org.bytedeco.ffmpeg.global.avutil.*;
import static org.bytedeco.ffmpeg.global.swresample.*;

public class FfmpegAudioReader extends AudioReader {
    /**
     * Kept in a static field so that the callback object registered with native logging stays
     * reachable for the life of the class.
     */
    private static final FfmpegLogCallback logCallback;

    private static Logger log;


    /**
     * Represents one microsecond, the unit in which the container-level duration is expressed.
     */
    private static final AVRational microTimebase;

    private boolean closed;

    /**
     * Total length in samples per channel, derived in the constructor. The inherited endSample is
     * also set to this value.
     */
    private int length;

    private int sampleRate;

    /**
     * inputChannels comes from the stream's codec, while outputChannels is the stereo layout's
     * count of 2. Every output sample therefore spans two doubles.
     */
    private int inputChannels, outputChannels;

    private int bytesPerSample;

    private boolean planar;

    private SwrContext resampler;

    private AVCodec codec;
    /**
     * These two values form the ratio that converts stream timestamps to microseconds. For
     * example, a time base of 1/44100 gives 1000000/44100, so a pts of 44100 maps to 1,000,000 µs.
     */
    private long ptsScaleNum, ptsScaleDen;
    private AVCodecContext codecContext;
    private AVStream stream;
    private int streamIndex;
    private AVFormatContext formatContext;
    private AVFrame frame;
    private AVPacket packet;
    /**
     * Holds the byte size of the AVPacket struct. It is used to copy the struct itself into
     * pendingPacket.
     */
    private long packetSize;

    private boolean endOfStream;
    private PointerPointer outputBuffer;
    private int outputBufferSize;

    /**
     * Counts the zero-valued samples still to emit before frameStart, for the case where a seek
     * landed later than the requested position.
     */
    private int blankSamples;
    private double estimatedDuration;
    /**
     * outputBuffer holds the converted samples covering positions [frameStart, frameStart +
     * frameSampleCount).
     */
    private int frameStart;
    private int frameSampleCount;
    /**
     * True when the last decode call produced a frame. decodeStep then keeps decoding the bytes
     * left in pendingPacket before it reads a new packet.
     */
    private boolean decoderHasOutput;
    /**
     * A copy of the packet struct currently being decoded. Its data pointer moves forward and its
     * size shrinks as the decoder consumes bytes.
     */
    private AVPacket pendingPacket = new AVPacket();

    static {

        // Registers every demuxer and codec before any context is created.
        av_register_all();
        avcodec_register_all();

        logCallback = new FfmpegLogCallback();
        log = Logger.forTag(FfmpegAudioReader.class.getName());
        // Debug level lets all FFmpeg messages reach logCallback, which then chooses warn or debug
        // for each message.
        av_log_set_level(AV_LOG_DEBUG);
        setLogCallback(logCallback);

        microTimebase = new AVRational().num(1).den(1000000);
    }

    public FfmpegAudioReader(File f) throws AudioException {
        super(f);
        openInput(f);
        // Uses the stream's own duration in its time base when one is known. Otherwise it falls
        // back to the container duration, which is in microseconds.
        long duration = stream.duration();
        AVRational timebase;
        if (duration == AV_NOPTS_VALUE) {
            duration = formatContext.duration();
            timebase = microTimebase;
        } else {
            timebase = stream.time_base();
        }
        // Calculates the number of samples
        duration = duration * timebase.num() * sampleRate;
        long lengthInSamples = duration/timebase.den();
        // A nonzero remainder means the duration is not a whole number of samples. The division
        // truncates, and the mismatch is only logged.
        if(duration % timebase.den() != 0) {
            log.warn("Sound length discrepancy num=%d, den=%d",duration, timebase.den());
        }
        // Positions are ints, so longer streams are rejected. Native resources are released before
        // the exception is thrown.
        if(lengthInSamples>Integer.MAX_VALUE) {
            close();
            throw new AudioException(Keys.ERROR_SOUND_TOO_LONG);
        }
        length = (int) lengthInSamples;
        endSample = length;
    }

    /**
     * Each step depends on the one before it, so a failure at any point throws. The catch block
     * then releases whatever was already built.
     */
    public void openInput(File file) throws AudioException {
        log.debug("Opening file %s",file);
        try {
            formatContext = avformat_alloc_context();
            if (formatContext == null) {
                throw new AudioException(Keys.FFMPEG_FORMATCONTEXT_ALLOCATE_ERROR);
            }

            // A nonzero result is an FFmpeg error code, and describeError turns it into text for
            // the exception.
            int result = avformat_open_input(formatContext, file.getPath(), null, null);
            if (result != 0) {
                throw new AudioException(Keys.FFMPEG_OPENFILE_ERROR,
                        "code", result, "error", describeError(result));
            }

            result = avformat_find_stream_info(formatContext, (AVDictionary) null);
            if (result < 0) {
                throw new AudioException(Keys.FFMPEG_STREAMINFO_ERROR,
                        "code", result, "error", describeError(result));
            }

            // The container duration is converted from microseconds to seconds.
            estimatedDuration = formatContext.duration() / 1000000.0;
            log.debug("Estimated duration : %fs", estimatedDuration);
            log.debug("File format: %s %s", formatContext.iformat().name().getString(), formatContext.iformat().long_name().getString());

            stream = null;
            // The first stream whose codec type is audio is chosen, and any later audio streams
            // are ignored. streamIndex is what readPacket uses to filter packets.
            for (int i = 0; i < formatContext.nb_streams(); i++) {
                if (formatContext.streams(i).codec().codec_type() == AVMEDIA_TYPE_AUDIO) {
                    stream = formatContext.streams(i);
                    streamIndex = i;
                    break;
                }
            }
            if (stream == null) {
                throw new AudioException(Keys.FFMPEG_AUDIOSTREAM_ERROR);
            }

            codecContext = stream.codec();

            inputChannels = codecContext.channels();
            sampleRate = codecContext.sample_rate();

            AVRational tb = stream.time_base();
            ptsScaleNum = (long) tb.num() * (long) microTimebase.den();
            ptsScaleDen = (long) microTimebase.num() * (long) tb.den();

            log.debug("Channels : %d", inputChannels);
            log.debug("Sample rate : %d", sampleRate);
            log.debug("Timebase : %d/%d", tb.num(), tb.den());

            codec = avcodec_find_decoder(codecContext.codec_id());
            if (codec == null) {
                throw new AudioException(Keys.FFMPEG_FINDCODEC_ERROR);
            }

            // The sample format of the decoder's output determines these two values.
            planar = av_sample_fmt_is_planar(codecContext.sample_fmt()) != 0;
            bytesPerSample = av_get_bytes_per_sample(codecContext.sample_fmt());
            log.debug("Sample format %d, isPlanar %b, bytesPerSample %d", codecContext.sample_fmt(), planar, bytesPerSample);

            if (avcodec_open2(codecContext, codec, (AVDictionary) null) != 0) {
                throw new AudioException(Keys.FFMPEG_OPENCODEC_ERROR);
            }

            frame = av_frame_alloc();
            if (frame == null) {
                throw new AudioException(Keys.FFMPEG_AUDIOFRAME_ALLOCATE_ERROR);
            }

            packet = new AVPacket();
            packetSize = packet.sizeof();

            // we always output stereo
            outputChannels = av_get_channel_layout_nb_channels(AV_CH_LAYOUT_STEREO);

            // Converts from the source layout and sample format to interleaved stereo doubles at
            // the same sample rate, so no rate conversion takes place. Each output value is 8
            // bytes, which is why other code multiplies by 8.
            resampler = swr_alloc_set_opts(null,
                    AV_CH_LAYOUT_STEREO,
                    AV_SAMPLE_FMT_DBL,
                    sampleRate,
                    codecContext.channel_layout(),
                    codecContext.sample_fmt(),
                    sampleRate,
                    0, null);
            if (resampler == null) {
                throw new AudioException(Keys.FFMPEG_SWRCONTEXT_ALLOCATE_ERROR);
            }

            // Both channel counts are set explicitly as well as the layouts. They must be in place
            // before swr_init, which has to succeed before swr_convert is used.
            if (av_opt_set_int(resampler, "in_channel_count", inputChannels, 0) != 0) {
                throw new AudioException(Keys.FFMPEG_SETTING_IN_CHANNELS_ERROR);
            }

            if (av_opt_set_int(resampler, "out_channel_count", outputChannels, 0) != 0) {
                throw new AudioException(Keys.FFMPEG_SETTING_OUT_CHANNELS_ERROR);
            }

            if (swr_init(resampler) != 0) {
                throw new AudioException(Keys.FFMPEG_SWR_INIT_ERROR);
            }
        } catch (AudioException e) {
            // Close AUDIO reader in case of exception
            close();
            // Because close null-checks each resource, it can release a partly built state. The
            // original exception then reaches the caller.
            throw e;
        }
    }

    @Override
    public synchronized void close() {
        if (!closed) {
            if (resampler != null) {
                swr_free(resampler);
            }
            if (formatContext != null && !formatContext.isNull()) {
                avformat_close_input(formatContext);
                avformat_free_context(formatContext);
            }
            if(frame!=null) {
                av_frame_free(frame);
            }
            if(packet!=null) {
                av_packet_unref(packet);
            }
            closed = true;
        }
    }

    @Override
    public int getSampleRate() {
        return sampleRate;
    }

    @Override
    public int getChannels() {
        // Always the stereo count, whatever the source holds. getSourceChannels reports the
        // source's count.
        return outputChannels;
    }

    @Override
    public int getSourceChannels() {
        return inputChannels;
    }

    @Override
    public int getLength() {
        return length;
    }

    @Override
    public synchronized int readSamples(double[] audio, int offset, int count, AnalysisData ad) throws AudioException {
        int availableSamples = endSample - this.position;
        if (availableSamples == 0 || closed) {
            return -1;
        }

        // Must run before reading so that outputBuffer, frameStart and blankSamples match the
        // current position.
        alignToPosition();

        int samplesRead = -1;
        int requestedSamples = count / outputChannels;

        // The decoder is exhausted before the declared length is reached, so zeros pad the stream
        // up to endSample. If position is already past endSample, samplesRead stays at -1.
        if (endOfStream) {
            if (availableSamples > 0) {
                int numSamples = Math.min(availableSamples, requestedSamples);
                samplesRead = numSamples * outputChannels;
                if (audio != null) {
                    Arrays.fill(audio, offset, offset + samplesRead, 0);
                }
                if (ad != null) {
                    // Silence adds 0 to the analyzed range, so min and max are widened to include
                    // it.
                    if (ad.min > 0) {
                        ad.min = 0;
                    }
                    if (ad.max < 0) {
                        ad.max = 0;
                    }
                }
                this.position += numSamples;
            }
        } else {
            int numSamples;
            if (blankSamples != 0) {
                numSamples = Math.min(blankSamples, requestedSamples);
                samplesRead = numSamples * outputChannels;
                if (audio != null) {
                    Arrays.fill(audio, offset, offset + samplesRead, 0);
                }
                if (ad != null) {
                    if (ad.min > 0) {
                        ad.min = 0;
                    }
                    if (ad.max < 0) {
                        ad.max = 0;
                    }
                }
                blankSamples -= numSamples;
            } else {
                // Limits the read to what is left in the current frame. For example, with
                // frameStart 1000, 1152 frame samples and position 1100, at most 1052 samples
                // remain.
                numSamples = Math.min(requestedSamples, frameStart + frameSampleCount - this.position);
                samplesRead = numSamples * outputChannels;
                // This offset is counted in doubles. The native calls take a byte offset, hence
                // the multiplication by 8.
                int outputBufferOffset = (this.position - frameStart) * outputChannels;
                // The single interleaved plane that swr_convert wrote into.
                Pointer p = outputBuffer.get();
                if (audio != null) {
                    Native.getNative().cpy(p, outputBufferOffset * 8, audio, offset, samplesRead);
                }
                if (ad != null) {
                    Native.getNative().analyzeAudio(p, outputBufferOffset * 8, samplesRead, ad);
                }
            }
            this.position += numSamples;
        }
        return samplesRead;
    }

    private void alignToPosition() throws AudioException {
        // Covers a position inside the blank run or the current frame. In that case readSamples
        // can serve data directly.
        if (this.position >= frameStart - blankSamples && this.position < frameStart + frameSampleCount) {
            // We need to decode data, not seek
        } else if (this.position == frameStart + frameSampleCount) {
            // Some frame has finished, we just continue with the next frame
            decodeToNextFrame();
        } else {
            // Something went out of sync => we seek and decode each frame until landing to next one
            int attempts = 0;
            while (true) {
                // Seeks a fixed number of samples before the target and then decodes forward to
                // reach it.
                seekTo(this.position - 10368);
                decodeToNextFrame();
                // Rebuilds frameStart from the decoded frame's timestamp: pts to microseconds,
                // then to samples. For example, with a time base of 1/44100, a pts of 88200
                // becomes 2,000,000 µs and then 88200 samples.
                frameStart = (int) (av_rescale_rnd(frame.pkt_pts(), ptsScaleNum, ptsScaleDen, 1) * getSampleRate() / 1000000);
                while (this.position >= frameStart + frameSampleCount && !endOfStream) {
                    decodeToNextFrame();
                }
                // attempts allows one extra seek when the decoded frame starts after the target.
                if (this.position < frameStart && !endOfStream && attempts++ < 1) {
                    // Landed after the wanted position: seek and decode once more
                    continue;
                }
                break;
            }

            // Any gap left between the target and the first decoded frame is filled with silence.
            // For example, position 5000 and frameStart 5200 give 200 blank samples.
            blankSamples = frameStart > this.position ? frameStart - this.position : 0;
            if (blankSamples != 0) {
                log.debug("Generating %d blank samples 2", blankSamples);
            }
        }
    }

    private void decodeToNextFrame() throws AudioException {
        // Repeats until a decode produces a frame from an audio packet, or until the stream ends.
        do {
            decodeStep();
        } while ((!decoderHasOutput || !packetReady) && !endOfStream);
    }

    private void decodeStep() throws AudioException {
        // Cleared on every step; only readPacket sets it again, on AVERROR_EOF or another read error.
        endOfStream = false;
        // One packet can hold several frames, so leftover bytes are decoded before a new packet is
        // read.
        if (decoderHasOutput && pendingPacket.size() > 0) {
            // Have to decode from the pending buffer
            decodePacket();
        } else {
            // Read next content
            readPacket();
            if (packetReady) {
                decodePacket();
            }
        }
    }

    /**
     * Set when readPacket has copied an audio packet into pendingPacket. It stays set while that
     * packet's remaining bytes are being decoded.
     */
    private boolean packetReady;

    private void readPacket() {
        packetReady = false;
        // Returns the next packet of any stream in the container.
        int ret = av_read_frame(formatContext, packet);
        if (ret < 0) {
            if (ret == AVERROR_EOF) {
                endOfStream = true;
            } else {
                // Other read errors, as in a truncated or unreadable file, are logged and end the
                // stream like AVERROR_EOF, so decodeToNextFrame does not read again forever.
                log.debug("av_read_frame error %s", describeError(ret));
                endOfStream = true;
            }
        } else {
            // Check if the packet can continue to be decoded because it belongs to the audio stream
            if (packet.stream_index() == streamIndex) {
                // Copies only the struct, so pendingPacket points at the same data buffer that
                // packet owns. That buffer is released in decodePacket once pendingPacket is used
                // up.
                BytePointer.memcpy(pendingPacket, packet, packetSize);
                packetReady = true;
            } else {
                // Packets from other streams are released immediately.
                av_packet_unref(packet);
            }
        }
    }

    /**
     * The decoder's out-parameter, which becomes nonzero when a full frame was produced.
     */
    private int[] gotFrame = new int[1];

    private void decodePacket() throws AudioException {
        av_frame_unref(frame);
        // A non-negative result is the number of bytes the decoder consumed from pendingPacket.
        int ret = avcodec_decode_audio4(codecContext, frame, gotFrame, pendingPacket);
        if (ret < 0) {
            // Invalid data: drop the rest of the pending packet
            log.warn("Invalid audio frame: %s [offset %d]", describeError(ret), frameStart);
            decoderHasOutput = false;
            pendingPacket.size(0);
        } else {
            if (gotFrame[0] != 0) {
                // Consecutive frames tile the sample positions. After a seek, alignToPosition
                // overwrites this value from the frame's timestamp.
                frameStart += frameSampleCount;
                frameSampleCount = frame.nb_samples();
                // The buffer only grows, at 8 bytes per double per channel. For example, 1152
                // stereo samples need 18432 bytes.
                if (outputBuffer == null || outputBufferSize < frameSampleCount * 8 * outputChannels) {
                    outputBufferSize = frameSampleCount * 8 * outputChannels;
                    outputBuffer = new PointerPointer(new byte[][]{new byte[outputBufferSize]});
                }
                // Writes interleaved stereo doubles into outputBuffer for readSamples to copy. A
                // negative count is reported as an AudioException.
                int convertedSamples = swr_convert(resampler, outputBuffer, outputBufferSize / 8, frame.data(), frameSampleCount);
                if (convertedSamples < 0) {
                    throw new AudioException(Keys.FFMPEG_CONVERTING_SAMPLE_FORMAT_ERROR,
                            "code", convertedSamples, "error", describeError(convertedSamples));
                }
                decoderHasOutput = true;
            } else {
                decoderHasOutput = false;
                log.debug("Got frame = 0");
            }
            // Moves past the consumed bytes. For example, a size of 1000 with ret 400 leaves 600
            // bytes, starting at offset 400.
            pendingPacket.data(pendingPacket.data().position(ret));
            ret = pendingPacket.size() - ret;
            pendingPacket.size(ret);
        }
        // Once the pending bytes are used up or dropped, the underlying packet is released.
        if (pendingPacket.size() <= 0) {
            av_packet_unref(packet);
        }
    }

    /**
     * Seeks to the given position sample position in the AUDIO file. The following decode
     * step is expected to start at least near this position.
     *
     * @param sample the position in the file where to seek to, in samples
     */
    private void seekTo(int sample) {
        // Convert from sample number to microseconds
        long duration = sample * 1000000L / getSampleRate();
        // Convert from microseconds to the timebase of the current AUDIO stream
        long ts = duration >= 0 ? av_rescale_q(duration, microTimebase, stream.time_base()) : 0;
        // The backward flag is used only when the target lies before the current frame.
        // AVSEEK_FLAG_ANY allows the seek to land on non-keyframes.
        int flag = sample < frameStart ? AVSEEK_FLAG_BACKWARD | AVSEEK_FLAG_ANY : AVSEEK_FLAG_ANY;
        log.debug("Current sample %d, seeking to sample %d", position, sample);
        // The decoder's buffered state is flushed only after a successful seek. A failed seek
        // leaves the demuxer where it was, and alignToPosition decodes forward from there.
        if (av_seek_frame(formatContext, streamIndex, ts, flag) >= 0) {
            avcodec_flush_buffers(codecContext);
        }
    }

    /**
     * Returns the textual description of the given ffmpeg/Libav error code.
     * @param errno the error code
     * @return the textual description of the error
     */
    private static String describeError(int errno) {
        // trim() also strips the NUL bytes that fill the unused tail of the 1000-byte buffer.
        byte[] buffer = new byte[1000];
        av_strerror(errno, buffer, 1000);
        String message = new String(buffer).trim();
        // For codes it has no text for, FFmpeg writes a generic numbered message. In that case the
        // negated code is looked up in Errno instead. For example, -5 becomes EIO's "Input/output
        // error".
        if(message.matches("Error number -\\d+ occurred")) {
            Errno type = Errno.findByCode(-errno);
            if(type != null) {
                message = type.getMeaning();
            }
        }
        return message;
    }

    /**
     * Routes native log lines to the logger. Panic, fatal and error become warnings, and every
     * other level goes to debug.
     */
    private static class FfmpegLogCallback extends LogCallback {

        // The preset formats each line natively, since a va_list can't cross into Java.
        @Override
        public void call(int level, BytePointer line) {
            // trim() drops the trailing newline that FFmpeg log lines end with.
            String message = line.getString().trim();
            if (level == AV_LOG_PANIC) {
                log.warn("[ffmpeg PANIC] " + message);
            } else if (level == AV_LOG_FATAL) {
                log.warn("[ffmpeg FATAL] " + message);
            } else if (level == AV_LOG_ERROR) {
                log.warn("[ffmpeg ERROR] " + message);
            } else if (level == AV_LOG_WARNING) {
                log.debug("[ffmpeg WARN]  " + message);
            } else if (level == AV_LOG_INFO) {
                log.debug("[ffmpeg INFO]  " + message);
            } else if (level == AV_LOG_VERBOSE) {
                log.debug("[ffmpeg VERBOSE] " + message);
            } else if (level == AV_LOG_DEBUG) {
                log.debug("[ffmpeg DEBUG] " + message);
            } else {
                log.debug("[ffmpeg] " + message);
            }
        }
    }
}
