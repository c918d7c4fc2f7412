parcelable android.content.pm.ApplicationInfo;
parcelable android.os.UserHandle;
interface com.amazon.tv.settings.core.AppDataObserver;
interface com.amazon.tv.settings.core.IScanResultCallback;
interface com.amazon.tv.settings.core.StorageMeasurementResult;
interface com.amazon.tv.settings.core.UninstallPackageCallback;
