/*
 * Resolves a layout resource id and its inflated root view to the matching data-binding class. A
 * static SparseIntArray translates each of nineteen layout ids to a small local id. getDataBinder
 * switches on that local id and checks the root view's tag against the tag string expected for
 * that layout before it constructs the binding. collectDependencies hands back the base adapters
 * mapper so that layouts not listed here can be resolved by it.
 */
package uk.syvinor.video.player;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.DataBinderMapperImpl;

import java.util.ArrayList;
import java.util.List;

import uk.syvinor.video.player.databinding.LogoBinding;
import uk.syvinor.video.player.databinding.MainActivityBinding;
import uk.syvinor.video.player.databinding.PlayerBinding;
import uk.syvinor.video.player.databinding.PolicyBinding;
import uk.syvinor.video.player.databinding.AdBinding;
import uk.syvinor.video.player.databinding.VideoDetailBinding;
import uk.syvinor.video.player.databinding.ConfirmDialogBindingImpl;
import uk.syvinor.video.player.databinding.PlayerControllerBindingImpl;
import uk.syvinor.video.player.databinding.ShareBindingImpl;
import uk.syvinor.video.player.databinding.InfoDialogBindingImpl;
import uk.syvinor.video.player.databinding.MediaBindingImpl;
import uk.syvinor.video.player.databinding.RateDialogBindingImpl;
import uk.syvinor.video.player.databinding.SwipeContentBindingImpl;
import uk.syvinor.video.player.databinding.PermissionBindingImpl;
import uk.syvinor.video.player.databinding.PlayerRelativeLayoutBinding;
import uk.syvinor.video.player.databinding.SearchResultsBinding;
import uk.syvinor.video.player.databinding.VideoItemBinding;
import uk.syvinor.video.player.databinding.VideoSelectItemBinding;
import uk.syvinor.video.player.databinding.VideoListItemBinding;

public class ViewBindingMapper extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 stands for
   * an unknown layout in both getDataBinder methods.
   */
  private static final int LAYOUT_ACTIVITYABOUT = 1;
  private static final int LAYOUT_ACTIVITYMAIN = 2;
  private static final int LAYOUT_ACTIVITYPLAYER = 3;
  private static final int LAYOUT_ACTIVITYPOLICY = 4;
  private static final int LAYOUT_CONTENTMAIN = 5;
  private static final int LAYOUT_DIALOGALERT = 6;
  private static final int LAYOUT_DIALOGCONTACT = 7;
  private static final int LAYOUT_DIALOGDETAILS = 8;
  private static final int LAYOUT_DIALOGMEDIAQUEUE = 9;
  private static final int LAYOUT_DIALOGRATEUS = 10;
  private static final int LAYOUT_FRAGMENTDIRECTORIES = 11;
  private static final int LAYOUT_FRAGMENTINFO = 12;
  private static final int LAYOUT_FRAGMENTLOCKER = 13;
  private static final int LAYOUT_FRAGMENTMEDIAITEMS = 14;
  private static final int LAYOUT_ITEMDIRECTORY = 15;
  private static final int LAYOUT_ITEMMEDIAGRID = 16;
  private static final int LAYOUT_ITEMMEDIALIST = 17;
  private static final int LAYOUT_ITEMMEDIAQUEUE = 18;
  private static final int LAYOUT_VIEWVIDEOCONTROLLER = 19;
  // Maps layout resource ids to the local ids switched on in getDataBinder.
  private static final SparseIntArray layoutIds = new SparseIntArray(19);
  static {
    // Each layout maps to exactly one local id, and the capacity of 19 matches these entries.
    // Adding a layout needs a new constant, an entry here and a case in getDataBinder; otherwise
    // the lookup for it returns 0 and the method returns null.
    layoutIds.put(R.layout.activity_about, LAYOUT_ACTIVITYABOUT);
    layoutIds.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    layoutIds.put(R.layout.activity_player, LAYOUT_ACTIVITYPLAYER);
    layoutIds.put(R.layout.activity_policy, LAYOUT_ACTIVITYPOLICY);
    layoutIds.put(R.layout.content_main, LAYOUT_CONTENTMAIN);
    layoutIds.put(R.layout.dialog_alert, LAYOUT_DIALOGALERT);
    layoutIds.put(R.layout.dialog_contact, LAYOUT_DIALOGCONTACT);
    layoutIds.put(R.layout.dialog_details, LAYOUT_DIALOGDETAILS);
    layoutIds.put(R.layout.dialog_media_queue, LAYOUT_DIALOGMEDIAQUEUE);
    layoutIds.put(R.layout.dialog_rate_us, LAYOUT_DIALOGRATEUS);
    layoutIds.put(R.layout.fragment_directories, LAYOUT_FRAGMENTDIRECTORIES);
    layoutIds.put(R.layout.fragment_info, LAYOUT_FRAGMENTINFO);
    layoutIds.put(R.layout.fragment_locker, LAYOUT_FRAGMENTLOCKER);
    layoutIds.put(R.layout.fragment_media_items, LAYOUT_FRAGMENTMEDIAITEMS);
    layoutIds.put(R.layout.item_directory, LAYOUT_ITEMDIRECTORY);
    layoutIds.put(R.layout.item_media_grid, LAYOUT_ITEMMEDIAGRID);
    layoutIds.put(R.layout.item_media_list, LAYOUT_ITEMMEDIALIST);
    layoutIds.put(R.layout.item_media_queue, LAYOUT_ITEMMEDIAQUEUE);
    layoutIds.put(R.layout.view_video_controller, LAYOUT_VIEWVIDEOCONTROLLER);
  }
  /**
   * Builds a fresh one-element list on each call, holding the base adapters mapper so it can be
   * consulted alongside this one.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new DataBinderMapperImpl());
    return result;
  }
  /**
   * Looks up the local id, requires a tag on the root view, then builds the binding whose expected
   * tag matches. For example, R.layout.dialog_alert maps to 6, its root must be tagged
   * "layout/dialog_alert_0", and a ConfirmDialogBindingImpl then wraps the view.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // Any id not put in the static block comes back as 0 here.
    int localizedLayoutId = layoutIds.get(layoutId);
    // A zero local id skips every check, so an unlisted layout gets null instead of an exception.
    if(localizedLayoutId > 0) {
      // The tag is read as an Object and compared with String.equals, so a tag that is not a
      // String never matches and reaches the throw in its case.
      final Object tag = view.getTag();
      // A listed layout whose root has no tag cannot be matched, so this fails with a
      // RuntimeException before the switch is reached.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        // Each case accepts only the tag of its own layout with the _0 suffix. Any other tag, even
        // one belonging to a different listed layout, throws IllegalArgumentException naming the
        // expected layout and the received tag.
        case  LAYOUT_ACTIVITYABOUT: {
          if ("layout/activity_about_0".equals(tag)) {
            return new LogoBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_about is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new MainActivityBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPLAYER: {
          if ("layout/activity_player_0".equals(tag)) {
            return new PlayerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_player is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPOLICY: {
          if ("layout/activity_policy_0".equals(tag)) {
            return new PolicyBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_policy is invalid. Received: " + tag);
        }
        // The binding class paired with each layout is fixed per case here, so content_main yields
        // an AdBinding regardless of how the class is named.
        case  LAYOUT_CONTENTMAIN: {
          if ("layout/content_main_0".equals(tag)) {
            return new AdBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for content_main is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGALERT: {
          if ("layout/dialog_alert_0".equals(tag)) {
            return new ConfirmDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_alert is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCONTACT: {
          if ("layout/dialog_contact_0".equals(tag)) {
            return new ShareBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_contact is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGDETAILS: {
          if ("layout/dialog_details_0".equals(tag)) {
            return new InfoDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_details is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGMEDIAQUEUE: {
          if ("layout/dialog_media_queue_0".equals(tag)) {
            return new MediaBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_media_queue is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGRATEUS: {
          if ("layout/dialog_rate_us_0".equals(tag)) {
            return new RateDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_rate_us is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDIRECTORIES: {
          if ("layout/fragment_directories_0".equals(tag)) {
            return new SwipeContentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_directories is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTINFO: {
          if ("layout/fragment_info_0".equals(tag)) {
            return new PermissionBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_info is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLOCKER: {
          if ("layout/fragment_locker_0".equals(tag)) {
            return new PlayerRelativeLayoutBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_locker is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMEDIAITEMS: {
          if ("layout/fragment_media_items_0".equals(tag)) {
            return new SearchResultsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_media_items is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDIRECTORY: {
          if ("layout/item_directory_0".equals(tag)) {
            return new VideoItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_directory is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMEDIAGRID: {
          if ("layout/item_media_grid_0".equals(tag)) {
            return new VideoSelectItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_media_grid is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMEDIALIST: {
          if ("layout/item_media_list_0".equals(tag)) {
            return new VideoListItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_media_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMEDIAQUEUE: {
          if ("layout/item_media_queue_0".equals(tag)) {
            return new VideoDetailBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_media_queue is invalid. Received: " + tag);
        }
        // The last listed layout follows the same pattern, with the tag comparison as the only
        // check on the view before construction.
        case  LAYOUT_VIEWVIDEOCONTROLLER: {
          if ("layout/view_video_controller_0".equals(tag)) {
            return new PlayerControllerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_video_controller is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layouts missing from layoutIds, because every listed local id has a case
    // that either returns a binding or throws.
    return null;
  }

  /**
   * A null or empty array yields null at once. Otherwise the layout is looked up the same way as
   * in the single-view method.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is inspected. A missing tag on it throws just as in the single-view method,
      // and the remaining views are not examined.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}
