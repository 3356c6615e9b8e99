package androidx.profileinstaller;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.Build;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Executor;

/**
 * Profile pipeline run in order: e() checks support, i() reads, m() serializes into k, and n()
 * writes k to e. c() throws unless e() has succeeded.
 */
public class b_2 {
    public final AssetManager a;
    public final ProfileInstaller.DiagnosticsCallback c;
    public final Executor b;
    public DexProfileData[] j;
    public final String f;
    public final File e;
    public boolean i = false;
    public final String g;
    public final String h;
    public byte[] k; // processed bytes
    public final byte[] d; // header bytes

    public b_2(AssetManager assetManager, Executor executor, ProfileInstaller.DiagnosticsCallback callback,
            String profileKey, String profileSourceLocation, String referenceProfileLocation,
            File profileDestination) {
        this.a = assetManager;
        this.b = executor;
        this.c = callback;
        this.f = profileKey;
        this.g = profileSourceLocation;
        this.h = referenceProfileLocation;
        this.e = profileDestination;
        // The header is fixed at construction. It is null on unsupported SDKs, which makes e()
        // fail with code 3.
        this.d = d();
    }

    /**
     * Selects which header to use.
     */
    public static byte[] d() {
        int sdkInt = Build.VERSION.SDK_INT;
        // Only SDK 24–33 map to a header. Every other level returns null.
        if (sdkInt >= 24 && sdkInt <= 33) {
            switch (Build.VERSION.SDK_INT) {
                case 24:
                case 25:
                    return ProfileVersion.V001_N;
                case 26:
                    return ProfileVersion.V005_O;
                case 27:
                    return ProfileVersion.V009_O_MR1;
                case 28:
                case 29:
                case 30:
                    return ProfileVersion.V010_P;
                case 31:
                case 32:
                case 33:
                    return ProfileVersion.V015_S;
                default:
                    return null;
            }
        } else {
            return null;
        }
    }

    private void g(final int resultCode, final Object data) {
        c.onResultReceived(resultCode, data);
    }

    public static boolean k() {

        int sdkInt = Build.VERSION.SDK_INT;
        // True only for SDK 24, 25 and 31–33. This gates the reference step in i().
        if (sdkInt >= 24 && sdkInt <= 33) {
            switch (Build.VERSION.SDK_INT) {
                case 24:
                case 25:
                case 31:
                case 32:
                case 33:
                    return true;
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                default:
                    return false;
            }
        } else {
            return false;
        }
    }

    public final b_2 b(DexProfileData[] profileData,
            byte[] versionHeader) {
        // A missing asset yields a null stream. The method then returns null and i() keeps this.
        try (InputStream actualStream = h(a, h)) {
            if (actualStream != null) {
                j = ProfileTranscoder.readMeta(actualStream, ProfileTranscoder.readHeader(actualStream, ProfileTranscoder.MAGIC_PROFM),
                        versionHeader, profileData);
                return this;
            }
        } catch (FileNotFoundException fileNotFoundException) {
            c.onResultReceived(9, fileNotFoundException);
        } catch (IOException ioException) {
            c.onResultReceived(7, ioException);
        } catch (IllegalStateException exception) {
            // A state error also discards the profile already read.
            j = null;
            c.onResultReceived(8, exception);
        }
        return null;
    }

    public final void c() {
        if (!i) {
            throw new IllegalStateException("This device doesn't support aot. "
                    + "Did you call deviceSupportsAotProfile()?");
        }
    }

    public boolean e() {
        if (d == null) {
            // headers is only null for unsupported platforms
            l(3, Build.VERSION.SDK_INT);
            return false;
        } else if (!e.canWrite()) {
            l(4, null);

            return false;
        }
        i = true;
        return true;
    }

    public final InputStream f(AssetManager assetManager) {
        try {
            return h(assetManager, g);
        } catch (FileNotFoundException fileNotFoundException) {
            c.onResultReceived(6, fileNotFoundException);
        } catch (IOException ioException) {
            c.onResultReceived(7, ioException);
        }
        return null;
    }

    public final InputStream h(AssetManager assetManager, String assetPath) throws IOException {
        InputStream input = null;
        try {
            AssetFileDescriptor descriptor = assetManager.openFd(assetPath);
            input = descriptor.createInputStream();
        } catch (FileNotFoundException e) {
            String message = e.getMessage();
            // openFd cannot open compressed assets. That case is reported with code 5, and null is
            // returned either way.
            if (message != null && message.contains("compressed")) {
                c.onDiagnosticReceived(5, null);
            }
        }
        return input;
    }

    public b_2 i() {
        c();

        if (d == null) { // ensure android version is supported
            // headers is only null for unsupported platforms
            return this;
        }

        // read in profile
        InputStream source = f(a);
        // If reading fails, j stays null and the reference step is skipped.
        if (source != null) j = j(source);

        // apply reference
        if(j != null && k()) {
            b_2 reference = b(j, d);
            if(reference != null) return reference;
        }

        return this;
    }

    public final DexProfileData[] j(InputStream profileStream) {
        DexProfileData[] profile = null;
        try {
            profile = ProfileTranscoder.readProfile(profileStream, ProfileTranscoder.readHeader(profileStream, ProfileTranscoder.MAGIC_PROF), f);
        } catch (IOException ioException) {
            c.onResultReceived(7, ioException);
        } catch (IllegalStateException exception) {
            c.onResultReceived(8, exception);
        } finally {
            // The stream is closed whether or not parsing succeeded.
            try {
                profileStream.close();
            } catch (IOException e) {
                c.onResultReceived(7, e);
            }
        }
        return profile;
    }

    public final void l(int resultCode, Object data) {
        // Reports through the executor. The direct c.b calls elsewhere run on the calling thread.
        b.execute(() -> g(resultCode, data));
    }

    public b_2 m() {
        if (j == null || d == null) return this;

        c();

        try (ByteArrayOutputStream actualStream = new ByteArrayOutputStream()) {
            // The header is written before the body. If the body fails, code 5 is reported and k
            // is left unset.
            ProfileTranscoder.writeHeader(actualStream, d);
            if (!ProfileTranscoder.transcodeAndWriteBody(actualStream, d, j)) {
                c.onResultReceived(5, null);
                j = null;
            } else {
                k = actualStream.toByteArray();
            }
        } catch (IOException ioException) {
            c.onResultReceived(7, ioException);
        } catch (IllegalStateException exception) {
            c.onResultReceived(8, exception);
        }

        // j is cleared on every path, so each read is serialized at most once.
        j = null;
        return this;
    }

    public boolean n() {
        if (k == null) return false;

        c();

        // Success reports code 1. The finally block clears k and j, so at most one write is
        // attempted per serialization.
        try (InputStream in = new ByteArrayInputStream(k);
             OutputStream out = new FileOutputStream(e)) {
            Encoding.writeAll(in, out);
            l(1, null);
            return true;
        } catch (FileNotFoundException fileNotFoundException) {
            l(6, fileNotFoundException);
        } catch (IOException ioException) {
            l(7, ioException);
        } finally {
            this.k = null;
            this.j = null;
        }

        return false;
    }
}
