/*
 * Textbook RSA with an exponent and modulus given as decimal strings. Plaintext bytes get a
 * trailing 0x01 marker and are read as one little-endian integer. subint cuts that integer into
 * (key_length - 1)-bit chunks, and each chunk is raised to the exponent and stored as a fixed
 * block of ceil((key_length - 1) / 8) little-endian bytes. decryptBinary raises each block, shifts
 * it back into place, then checks and strips the marker. Base64 wraps the binary forms for the
 * string entry points, and string conversions use the platform default charset.
 */
package cmcc.js.rdc.common.cipher;

import java.io.IOException;
import java.math.BigInteger;

import net.iharder.Base64;

public class Crypt_RSA {
	// From binary string to bigint.
	public static BigInteger bin2int(byte[] binData) {
		// Reads binData as little-endian unsigned: [0x01, 0x02] reverses to [0x02, 0x01] and gives
		// 0x0201 = 513; null or empty input gives zero.
		if (binData == null || binData.length == 0) return BigInteger.ZERO;
		int i;
		byte[] reverseData = new byte[binData.length];
		for (i = binData.length - 1; i >= 0; i--) {
			reverseData[binData.length - i - 1] = binData[i];
		}
		return new BigInteger(1, reverseData);
	}

	// From bigint to binary string.
	public static byte[] int2bin(BigInteger biData) {
		int i;
		// toByteArray is big-endian two's complement, so a value whose top byte is 0x80 or more
		// gains a leading zero byte, which the reversal moves to the end.
		byte[] tmp = biData.toByteArray();
		byte[] res = new byte[tmp.length];
		for (i = tmp.length - 1; i >= 0; i--) {
			res[tmp.length - i - 1] = tmp[i];
		}
		return res;
	}

	// From string to bigint.
	public static BigInteger str2int(String str) {
		return bin2int(str.getBytes());
	}

	// From bigint to string.
	public static String int2str(BigInteger biData) {
		return new String(int2bin(biData));
	}

	// Get a sub big integer.
	public static BigInteger subint(BigInteger num, int start, int len) {
		// start and len count bits; whole bytes are skipped by array offset and the leftover bits
		// by shifting. E.g. start 1023, len 1023 gives start_byte 127, start_bit 7, byte_length
		// 128 and a 0x7F mask on the last byte, so 127*8+7 = 1023 bits.
		int start_byte = start / 8;
		int start_bit = start % 8;
		int byte_length = len / 8;
		int bit_length = len % 8;
		if (bit_length != 0) byte_length += 1;
		byte[] byte_num = int2bin(num.shiftRight(start_bit));
		byte[] sub_bin = new byte[byte_length];
		int i;
		for (i = 0; i < byte_length; i++) {
			sub_bin[i] = 0;
		}
		int copy_len = byte_num.length - start_byte;
		if (byte_length <= copy_len)
			copy_len = byte_length;
		System.arraycopy(byte_num, start_byte, sub_bin, 0, copy_len);
		sub_bin[byte_length - 1] &= (1 << bit_length) - 1;
		return bin2int(sub_bin);
	}

	/** ***************************************************************
	 通过公开模和公开指数，加密字符串。
	 参数：
	 plain_str: 明文字符串。
	 exp_str: 公开指数（十进制字符串）。
	 modulus_str: 公开模（十进制字符串）。
	 key_length：密钥长度。
	 返回值：BASE64编码的密文字符串。
	 *************************************************************** */
	public static String encrypt(String plain_str, String exp_str, String modulus_str, int key_length) {
		return new String(Base64.encodeBytes(encryptBinary(plain_str.getBytes(), exp_str, modulus_str, key_length)));
	}

	/** ***************************************************************
	 通过公开模和公开指数，加密二进制字符串。
	 参数：
	 plain_data: 明文二进制字符串。
	 exp_str: 公开指数（十进制字符串）。
	 modulus_str: 公开模（十进制字符串）。
	 key_length：密钥长度。
	 返回值：加密后的二进制字符串。
	 *************************************************************** */
	public static byte[] encryptBinary(byte[] plain_data, String exp_str, String modulus_str, int key_length) {
		byte[] plain_new = new byte[plain_data.length + 1];
		System.arraycopy(plain_data, 0, plain_new, 0, plain_data.length);
		// The 0x01 marker becomes the most significant byte, so trailing zero bytes of the
		// plaintext still count in bitLength and decryptBinary can find the end. "ab" gives [0x61,
		// 0x62, 0x01], value 0x016261, 17 bits.
		plain_new[plain_data.length] = 1;
		BigInteger plain_bi = bin2int(plain_new);
		BigInteger exp_bi = new BigInteger(exp_str);
		BigInteger modulus_bi = new BigInteger(modulus_str);
		int data_len = plain_bi.bitLength();
		int chunk_len = key_length - 1;
		// With key_length 1024, chunks are 1023 bits and blocks 128 bytes, so 17 bits of data
		// produce one 128-byte block.
		int block_len = (int)Math.ceil((double)chunk_len / 8);
		int curr_pos = 0;
		int data_pos = 0;
		byte[] enc_data = new byte[(int)Math.ceil((double)data_len / chunk_len) * block_len];
		byte[] all_zero = new byte[block_len];
		int i;
		for (i = 0; i < block_len; i++) {
			all_zero[i] = 0;
		}
		while (curr_pos < data_len) {
			BigInteger tmp = subint(plain_bi, curr_pos, chunk_len);
			byte[] b_tmp = int2bin(tmp.modPow(exp_bi, modulus_bi));
			// At most block_len bytes are copied and shorter results are zero-filled after them,
			// so every block has the same width.
			System.arraycopy(b_tmp, 0, enc_data, data_pos, Math.min(b_tmp.length, block_len));
			if (b_tmp.length < block_len) {
				System.arraycopy(all_zero, 0, enc_data, b_tmp.length + data_pos, block_len - b_tmp.length);
			}
			curr_pos += chunk_len;
			data_pos += block_len;
		}
		return enc_data;
	}

	/** ***************************************************************
	 通过公开模和公开指数，解密字符串。
	 参数：
	 enc_data: BASE64编码的密文字符串。
	 exp_str: 公开指数（十进制字符串）。
	 modulus_str: 公开模（十进制字符串）。
	 key_length：密钥长度。
	 返回值：解密后的字符串。
	 *************************************************************** */
	public static String decrypt(String enc_data, String exp_str, String modulus_str, int key_length) {
        byte[] t = null;
        try {
            t = decryptBinary(Base64.decode(enc_data), exp_str, modulus_str, key_length);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null comes back when Base64 decoding fails or decryptBinary rejects the marker.
        return t == null ? null : new String(t);
	}

	/** ***************************************************************
	 通过公开模和公开指数，解密二进制字符串。
	 参数：
	 enc_data: 密文二进制字符串。
	 exp_str: 公开指数（十进制字符串）。
	 modulus_str: 公开模（十进制字符串）。
	 key_length：密钥长度。
	 返回值：解密后的二进制字符串。
	 *************************************************************** */
	public static byte[] decryptBinary(byte[] enc_data, String exp_str, String modulus_str, int key_length) {
		BigInteger exp_bi = new BigInteger(exp_str);
		BigInteger modulus_bi = new BigInteger(modulus_str);
		int data_len = enc_data.length;
		int chunk_len = key_length - 1;
		int block_len = (int)Math.ceil(chunk_len / 8.0);
		int bit_pos = 0;
		int curr_pos = 0;
		BigInteger plain_bi = BigInteger.ZERO;
		byte[] result;
		while (curr_pos < data_len) {
			int size = block_len;
			// A final block shorter than block_len is read only as far as the data goes.
			if (curr_pos + block_len > data_len) {
				size = data_len - curr_pos;
			}
			byte[] b_tmp = new byte[size];
			System.arraycopy(enc_data, curr_pos, b_tmp, 0, size);
			BigInteger bi_tmp = bin2int(b_tmp);
			// Each block is restored to its chunk and shifted to bit_pos, which advances in the
			// same chunk_len steps encryptBinary used to cut it.
			plain_bi = plain_bi.add(bi_tmp.modPow(exp_bi, modulus_bi).shiftLeft(bit_pos));
			bit_pos += chunk_len;
			curr_pos += block_len;
		}
		result = int2bin(plain_bi);

		byte[] finalRes;
		// If the last byte is not the 0x01 marker, for example after decrypting with the wrong
		// key, the method returns null instead of bytes.
		int tail = result[result.length - 1];
		if (tail != 1) {
			finalRes = null;
		} else {
			finalRes = new byte[result.length - 1];
			System.arraycopy(result, 0, finalRes, 0, result.length - 1);
		}
		return finalRes;
	}
}
