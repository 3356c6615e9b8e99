/*
 * Installs a dex profile packaged as an app asset into the file curProfile, using the format
 * header chosen for the running SDK. Each instance carries state between steps: profile holds the
 * parsed data and transcodedProfile the serialized bytes, and both are cleared once consumed. The
 * caught I/O and format errors do not propagate; they are reported as integer result codes through
 * diagnosticsCallback. Some codes are sent directly on the calling thread and others are posted
 * through the executor.
 */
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
 * Profile pipeline run in order: deviceAllowsProfileInstallerAotWrites() checks support, read()
 * reads, transcodeIfNeeded() serializes into transcodedProfile, and write() writes
 * transcodedProfile to curProfile. assertDeviceAllowsWrites() throws unless
 * deviceAllowsProfileInstallerAotWrites() has succeeded.
 */
public class b_2 {
    public final AssetManager assetManager;
    public final ProfileInstaller.DiagnosticsCallback diagnosticsCallback;
    public final Executor executor;
    /**
     * Parsed profile. It stays null until read() succeeds and is reset to null by
     * transcodeIfNeeded() and write().
     */
    public DexProfileData[] profile;
    public final String apkName;
    /**
     * Destination file. It must be writable at the support check, and write() overwrites it.
     */
    public final File curProfile;
    /**
     * Set to true only by deviceAllowsProfileInstallerAotWrites(); read(), transcodeIfNeeded() and
     * write() depend on it through assertDeviceAllowsWrites().
     */
    public boolean deviceSupportsAotProfile = false;
    /**
     * Asset paths of the profile and of its metadata file, both opened with AssetManager.openFd.
     */
    public final String profileSourceLocation;
    public final String profileMetaSourceLocation;
    public byte[] transcodedProfile; // processed bytes
    public final byte[] desiredVersion; // header bytes

    public b_2(AssetManager assetManager, Executor executor, ProfileInstaller.DiagnosticsCallback diagnosticsCallback,
            String apkName, String profileSourceLocation, String profileMetaSourceLocation,
            File curProfile) {
        this.assetManager = assetManager;
        this.executor = executor;
        this.diagnosticsCallback = diagnosticsCallback;
        this.apkName = apkName;
        this.profileSourceLocation = profileSourceLocation;
        this.profileMetaSourceLocation = profileMetaSourceLocation;
        this.curProfile = curProfile;
        // The header is fixed at construction. It is null on unsupported SDKs, which makes
        // deviceAllowsProfileInstallerAotWrites() fail with code 3.
        this.desiredVersion = desiredVersion();
    }

    /**
     * Selects which header to use.
     */
    public static byte[] desiredVersion() {
        // Maps SDK 24 to 33 to one header per release group; for example, SDK 29 gives V010_P and
        // SDK 32 gives V015_S. Anything outside that range, such as 23 or 34, yields null.
        int sdkInt = Build.VERSION.SDK_INT;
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

    /**
     * Reached through postResult(), so it runs on whatever thread the executor uses.
     */
    private void result(final int resultCode, final Object data) {
        diagnosticsCallback.onResultReceived(resultCode, data);
    }

    public static boolean requiresMetadata() {

        int sdkInt = Build.VERSION.SDK_INT;
        // True only for SDK 24, 25 and 31–33. This gates the reference step in read().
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

    /**
     * Reads the metadata asset's header, checked against the PROFM magic, and merges the metadata
     * into profileData via readMeta. The merged result replaces profile, and the method returns
     * this.
     */
    public final b_2 addMetadata(DexProfileData[] profileData,
            byte[] versionHeader) {
        // A missing asset yields a null stream. The method then returns null and read() keeps this.
        try (InputStream actualStream = openStreamFromAssets(assetManager, profileMetaSourceLocation)) {
            if (actualStream != null) {
                profile = ProfileTranscoder.readMeta(actualStream, ProfileTranscoder.readHeader(actualStream, ProfileTranscoder.MAGIC_PROFM),
                        versionHeader, profileData);
                return this;
            }
        } catch (FileNotFoundException fileNotFoundException) {
            // Codes here: 9 when the metadata file is not found and 7 for other I/O errors, both
            // leaving profile untouched. Code 8 is for malformed data, which also clears profile.
            diagnosticsCallback.onResultReceived(9, fileNotFoundException);
        } catch (IOException ioException) {
            diagnosticsCallback.onResultReceived(7, ioException);
        } catch (IllegalStateException exception) {
            profile = null;
            diagnosticsCallback.onResultReceived(8, exception);
        }
        return null;
    }

    public final void assertDeviceAllowsWrites() {
        if (!deviceSupportsAotProfile) {
            throw new IllegalStateException("This device doesn't support aot. "
                    + "Did you call deviceSupportsAotProfile()?");
        }
    }

    /**
     * Failures post code 3 with the SDK level as data, or code 4 when curProfile cannot be
     * written. In both cases the support flag stays false, so the later steps throw.
     */
    public boolean deviceAllowsProfileInstallerAotWrites() {
        if (desiredVersion == null) {
            // headers is only null for unsupported platforms
            postResult(3, Build.VERSION.SDK_INT);
            return false;
        } else if (!curProfile.canWrite()) {
            postResult(4, null);

            return false;
        }
        deviceSupportsAotProfile = true;
        return true;
    }

    /**
     * Returns null when the asset cannot be opened, reporting code 6 for a missing file or 7 for
     * other I/O errors. read() then leaves profile null.
     */
    public final InputStream getProfileInputStream(AssetManager assetManager) {
        try {
            return openStreamFromAssets(assetManager, profileSourceLocation);
        } catch (FileNotFoundException fileNotFoundException) {
            diagnosticsCallback.onResultReceived(6, fileNotFoundException);
        } catch (IOException ioException) {
            diagnosticsCallback.onResultReceived(7, ioException);
        }
        return null;
    }

    /**
     * A FileNotFoundException is swallowed and null is returned. If its message mentions
     * "compressed", diagnostic 5 is sent, because openFd can only open assets stored uncompressed.
     */
    public final InputStream openStreamFromAssets(AssetManager assetManager, String assetPath) throws IOException {
        InputStream input = null;
        try {
            AssetFileDescriptor descriptor = assetManager.openFd(assetPath);
            input = descriptor.createInputStream();
        } catch (FileNotFoundException fileNotFoundException) {
            String message = fileNotFoundException.getMessage();
            if (message != null && message.contains("compressed")) {
                diagnosticsCallback.onDiagnosticReceived(5, null);
            }
        }
        return input;
    }

    public b_2 read() {
        assertDeviceAllowsWrites();

        if (desiredVersion == null) { // ensure android version is supported
            // headers is only null for unsupported platforms
            return this;
        }

        // read in profile
        InputStream source = getProfileInputStream(assetManager);
        // If reading fails, profile stays null and the reference step is skipped.
        if (source != null) profile = readProfileInternal(source);

        // apply reference
        if(profile != null && requiresMetadata()) {
            b_2 reference = addMetadata(profile, desiredVersion);
            // When addMetadata fails, this is returned anyway. After an I/O error, profile still
            // holds the base profile without metadata; after a format error it is null, so nothing
            // will be serialized.
            if(reference != null) return reference;
        }

        return this;
    }

    /**
     * Parses the header against the PROF magic and then the body for apkName. On IO or format
     * errors it reports code 7 or 8 and returns null, and closing the stream is attempted in every
     * case.
     */
    public final DexProfileData[] readProfileInternal(InputStream profileStream) {
        DexProfileData[] profile = null;
        try {
            profile = ProfileTranscoder.readProfile(profileStream, ProfileTranscoder.readHeader(profileStream, ProfileTranscoder.MAGIC_PROF), apkName);
        } catch (IOException ioException) {
            diagnosticsCallback.onResultReceived(7, ioException);
        } catch (IllegalStateException exception) {
            diagnosticsCallback.onResultReceived(8, exception);
        } finally {
            try {
                profileStream.close();
            } catch (IOException ioException) {
                diagnosticsCallback.onResultReceived(7, ioException);
            }
        }
        return profile;
    }

    public final void postResult(int resultCode, Object data) {
        // Reports through the executor. The direct diagnosticsCallback.onResultReceived calls
        // elsewhere run on the calling thread.
        executor.execute(() -> result(resultCode, data));
    }

    public b_2 transcodeIfNeeded() {
        // These null checks come before assertDeviceAllowsWrites(), so with nothing read it
        // returns without throwing.
        if (profile == null || desiredVersion == null) return this;

        assertDeviceAllowsWrites();

        try (ByteArrayOutputStream actualStream = new ByteArrayOutputStream()) {
            // The header is written before the body. If the body fails, code 5 is reported and
            // transcodedProfile is left unset.
            ProfileTranscoder.writeHeader(actualStream, desiredVersion);
            if (!ProfileTranscoder.transcodeAndWriteBody(actualStream, desiredVersion, profile)) {
                diagnosticsCallback.onResultReceived(5, null);
                profile = null;
            } else {
                transcodedProfile = actualStream.toByteArray();
            }
        } catch (IOException ioException) {
            diagnosticsCallback.onResultReceived(7, ioException);
        } catch (IllegalStateException exception) {
            diagnosticsCallback.onResultReceived(8, exception);
        }

        // profile is cleared on every path, so each read is serialized at most once.
        profile = null;
        return this;
    }

    public boolean write() {
        // With nothing serialized it returns false before the support assertion.
        if (transcodedProfile == null) return false;

        assertDeviceAllowsWrites();

        // Success reports code 1. The finally block clears transcodedProfile and profile, so at
        // most one write is attempted per serialization.
        try (InputStream in = new ByteArrayInputStream(transcodedProfile);
             OutputStream out = new FileOutputStream(curProfile)) {
            // Copies the bytes into curProfile, replacing its previous contents, because
            // FileOutputStream truncates the file.
            Encoding.writeAll(in, out);
            postResult(1, null);
            return true;
        } catch (FileNotFoundException fileNotFoundException) {
            // Unlike the reading steps, write failures are posted through the executor: code 6
            // when curProfile cannot be opened and code 7 for other I/O errors.
            postResult(6, fileNotFoundException);
        } catch (IOException ioException) {
            postResult(7, ioException);
        } finally {
            this.transcodedProfile = null;
            this.profile = null;
        }

        return false;
    }
}
