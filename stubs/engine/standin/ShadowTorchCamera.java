package standin;

import android.hardware.Camera;

import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stands in for the SDK's native engine's camera hardware: a camera added with a torch offers the
 * torch flash modes.
 */
@Implements(Camera.class)
public class ShadowTorchCamera extends ShadowCamera {

    @Implementation
    @Override
    protected Camera.Parameters getParameters() {
        Camera.Parameters parameters = super.getParameters();
        int id = ReflectionHelpers.getField(this, "id");
        if (VideoService.torchCameras.contains(id)
                && !parameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            Shadows.shadowOf(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF,
                    Camera.Parameters.FLASH_MODE_TORCH);
        }
        return parameters;
    }
}
