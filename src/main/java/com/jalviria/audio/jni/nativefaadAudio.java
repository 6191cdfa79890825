package com.jalviria.audio.jni;

import android.util.Log;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.PointerPointer;
import org.bytedeco.javacpp.avcodec;
import org.bytedeco.javacpp.avutil;
import org.bytedeco.javacpp.swresample;

/**
 * AAC (ADTS) audio decoder of the GK streams, handed on to FFmpeg's AAC decoder. nativeAACDecode
 * gives 16-bit stereo PCM, as the callers' AudioTrack plays it: like the faad decoder, a stream of
 * 24 kHz or less comes out at twice its rate (8 kHz gives 16 kHz) and mono comes out as stereo.
 * FFmpeg's natives exist on x86 only: elsewhere nativeAACInit logs the missing-native error and
 * returns -1.
 */
public class nativefaadAudio {
	private avcodec.AVCodecContext c = null;
	private avcodec.AVPacket pkt = null;
	private avutil.AVFrame frame = null;
	private swresample.SwrContext swr = null;

	// Opens the decoder for the ADTS stream that buf starts; 0 on success, -1 on failure
	public int nativeAACInit(byte[] buf, int len) {
		if (len < 7 || (buf[0] & 0xff) != 0xff || (buf[1] & 0xf0) != 0xf0) {
			return -1;
		}
		try {
			avcodec.avcodec_register_all();
			avcodec.AVCodec codec = avcodec.avcodec_find_decoder(avcodec.AV_CODEC_ID_AAC);
			if (codec == null) {
				return -1;
			}
			c = avcodec.avcodec_alloc_context3(codec);
			if (avcodec.avcodec_open2(c, codec, (PointerPointer) null) < 0) {
				return -1;
			}
			pkt = avcodec.av_packet_alloc();
			frame = avutil.av_frame_alloc();
		} catch (LinkageError e) {
			Log.e("TAG", "nativeAACInit: " + e);
			c = null;
			return -1;
		}
		return 0;
	}

	// Decodes the ADTS frames in buf; null when nothing could be decoded
	public byte[] nativeAACDecode(byte[] buf, int len) {
		if (c == null) {
			return null;
		}
		BytePointer in = new BytePointer(len);
		in.put(buf, 0, len);
		pkt.data(in);
		pkt.size(len);
		byte[] pcm = new byte[0];
		if (avcodec.avcodec_send_packet(c, pkt) >= 0) {
			while (avcodec.avcodec_receive_frame(c, frame) >= 0) {
				if (swr == null) {
					int inRate = frame.sample_rate();
					int outRate = inRate <= 24000 ? inRate * 2 : inRate;
					long layout = frame.channel_layout() != 0 ? frame.channel_layout() : avutil.av_get_default_channel_layout(frame.channels());
					swr = swresample.swr_alloc_set_opts(null, avutil.AV_CH_LAYOUT_STEREO, avutil.AV_SAMPLE_FMT_S16, outRate,
							layout, frame.format(), inRate, 0, null);
					swresample.swr_init(swr);
				}
				int max = swresample.swr_get_out_samples(swr, frame.nb_samples());
				BytePointer out = new BytePointer(max * 4);
				int n = swresample.swr_convert(swr, new PointerPointer(new BytePointer[] { out }), max, frame.extended_data(), frame.nb_samples());
				if (n > 0) {
					byte[] tmp = new byte[pcm.length + n * 4];
					System.arraycopy(pcm, 0, tmp, 0, pcm.length);
					out.get(tmp, pcm.length, n * 4);
					pcm = tmp;
				}
				out.deallocate();
			}
		}
		pkt.data(null);
		pkt.size(0);
		in.deallocate();
		return pcm.length > 0 ? pcm : null;
	}

	public void nativeAACClose() {
		if (swr != null) {
			swresample.swr_free(swr);
			swr = null;
		}
		if (frame != null) {
			avutil.av_frame_free(frame);
			frame = null;
		}
		if (pkt != null) {
			avcodec.av_packet_free(pkt);
			pkt = null;
		}
		if (c != null) {
			avcodec.avcodec_free_context(c);
			c = null;
		}
	}
}
