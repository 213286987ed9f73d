/*
 * Builds one flat list of planning entries for the planning callback. It first reads trips and
 * places from the planning repository, then uses each place's internal planning id to query jobs
 * and product items. Trips and places get a status mapped from their external status. Jobs and
 * products always get "NA". The result lists all trips, then places, then jobs, then products.
 * Every entry is logged before the list is returned, and call() passes it to onSuccess.
 */
package com.galdavik.txflexapp.tpi;

import app.planning.PlanningRepository;

import app.planning.Job;
import app.planning.Place;
import app.planning.ProductPlanningItem;
import app.planning.Trip;

import android.content.Context;
import android.util.Log;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.tpi.callbacks.IGetPlanningCallback;
import com.galdavik.txflexapp.tpi.dto.JobPlanningInfo;
import com.galdavik.txflexapp.tpi.dto.PlacePlanningInfo;
import com.galdavik.txflexapp.tpi.dto.PlanningInfo;
import com.galdavik.txflexapp.tpi.dto.ProductPlanningInfo;
import com.galdavik.txflexapp.tpi.dto.TripPlanningInfo;
import com.galdavik.txflexapp.tpi.enums.TpiPlanningLevel;
import com.galdavik.txflexapp.tpi.flexinterfaces.IControllerInterface;
import com.galdavik.txflexapp.tpi.helper.TpiPlanningStatusHelper;

import app.control.DriverController;

import java.util.ArrayList;
import java.util.List;

import app.instructionset.InstructionSetApi;

import app.model.enums.ActionKind;

/**
 * Collects the trips, places, jobs and products of the planning and returns them
 * through the planning callback.
 */


public class GetPlanningCallable
        extends BaseCallable {
    /**
     * Log tag and label fragments that are joined into the per-entry log lines built in
     * getPlanningTrip.
     */
    private static final String TAG = "GetPlanning: ";
    /**
     * Planning repository that supplies trips, places, busy job items and product items; all the
     * getAll methods read from it.
     */
    private PlanningRepository planningController;
    private final InstructionSetApi instructionsetController;
    private final IGetPlanningCallback iGetPlanningCallback;
   private final IControllerInterface iControllerInterface;
   private static final String NAME_TEXT = " Name: ";
   private static final String STATUS_TEXT = " Status: ";
    private static final String LEVEL_TEXT = " Level: ";
   private static final String COMMENT_TEXT = " Comment: ";
    private static final String STATUS_TIME_TEXT = " StatusTime: ";
  private static final String ORDER_TEXT = " Order :";
  private static final String PLANNING_INTERNAL_ID_TEXT = " PlanningInternalId :";


    /**
     * Passes context, controller interface and driver controller on to BaseCallable and keeps the
     * repository, instruction set and callback for use when call() runs.
     */
    public GetPlanningCallable(final Context appContext, final IControllerInterface controllerInterface,
            final DriverController driverController,
            final PlanningRepository planningController,final InstructionSetApi instructionsetController,final IGetPlanningCallback getPlanningCallback) {
        super(appContext, controllerInterface, driverController);
        this.planningController = planningController;
        this.instructionsetController = instructionsetController;
      this.iGetPlanningCallback = getPlanningCallback;
      this.iControllerInterface = controllerInterface;
        Log.d(TAG, "ControllerInterface:- "+controllerInterface);

    }

   /**
    * Sends the complete planning to the callback.
    */

    @Override
    public Object call()
            throws Exception {
        // onSuccess is the only callback used; an exception while building the list leaves call()
        // before onSuccess is reached, and the caller gets that exception.
        iGetPlanningCallback.onSuccess(getPlanningTrip());
        return null;
    }

    /**
     * Gathers the busy items of every given planning id into one list, then maps each to a job
     * entry with level JOB; an empty id list gives an empty result without a repository query.
     */
    public List<JobPlanningInfo> getAllJobs(List<Long> planningIdList)
    {
        List<JobPlanningInfo> jobList = new ArrayList<>();
        List<Job> jobitem = new ArrayList<>();
        for(Long planningId:planningIdList)
        {
           jobitem.addAll(planningController.getBusyItems(planningId));
      }
        for(Job item:jobitem)
        {

            JobPlanningInfo job = new JobPlanningInfo();
            // The entry's planning id takes the item's external id, while the entry's internal id
            // takes the repository planning id; the trip, place and product mappings follow the
            // same split.
            job.setPlanningId(item.getExternalId());
            job.setPlanningInternalId(item.getPlanningId());
            job.setLevel(TpiPlanningLevel.JOB.toString());
            job.setOrder(item.getOrderId());
            // Jobs carry no mapped status, so a fixed "NA" is reported instead.
            job.setStatus("NA");
            job.setStatusTime(item.getExternalStatusTime());
            job.setName(item.getDisplayText());
            job.setComment(item.getComment());
            job.setParentPlanningInternalId(item.getParentId());
            jobList.add(job);
        }
        return jobList;

    }

    /**
     * Runs the same busy-item queries as getAllJobs but returns the raw Job objects, which
     * getAllProduct needs in order to convert them into product items.
     */
    public List<Job> getAllJobsFromJobitem(List<Long> planningIdList)
    {
        List<Job> jobitem = new ArrayList<>();
        for(Long planningId:planningIdList)
        {
           jobitem.addAll(planningController.getBusyItems(planningId));
        }
        return jobitem;

    }


    /**
     * Maps every place from getAllPlannings into a place entry with level PLACE, a mapped status,
     * execution window, coordinates, maximum duration and planned activity names.
     */
    public List<PlacePlanningInfo> getAllPlaces()
    {
        List<Place> placeList = planningController.getAllPlannings();
        List<PlacePlanningInfo> placePlanningList = new ArrayList<>();

      for (Place place:placeList)
        {
            PlacePlanningInfo open = new PlacePlanningInfo();
            open.setPlanningId(place.getExternalId());
            open.setPlanningInternalId(place.getPlanningId());
            open.setLevel(TpiPlanningLevel.PLACE.toString());
            open.setOrder(place.getOrderId());
            // The place's external status goes through TpiPlanningStatusHelper, and the result is
            // stored as its string form.
            open.setStatus(TpiPlanningStatusHelper.getPlanningStatus(place.getExternalStatus()).toString());
            open.setStatusTime(place.getExternalStatusTime());
            open.setName(place.getDisplayText());
            open.setComment(place.getComment());
            open.setParentPlanningInternalId(place.getParentId());
            open.setStartExecutionTime(place.getStartExDate());
            open.setEndExecutionTime(place.getEndExDate());
            // The planned action id is looked up twice with ActionKind.ACTION. The call with the
            // final flag false fills the activity name, and the call with true fills the English
            // activity name.
            open.setActivityName(instructionsetController.getActivityName(ActionKind.ACTION,place.getPlannedActionId(),false));
            open.setActivityEnglishName(instructionsetController.getActivityName(ActionKind.ACTION,place.getPlannedActionId(),true));
            open.setLongitude(place.getLongitude());
            open.setLatitude(place.getLatitude());
            open.setMaxDuration(place.getMaxDuration());
            placePlanningList.add(open);
        }

        return placePlanningList;
    }


    /**
     * Collects product items from two sources: the trip items of each planning id, and the busy
     * job items converted by the repository. Each item is then mapped to a product entry with
     * level PRODUCT and status "NA".
     */
    public List<ProductPlanningInfo> getAllProduct(List<Long> planningIdList)
    {
        List<ProductPlanningItem> items = new ArrayList<>();
        List<ProductPlanningInfo> productList = new ArrayList<>();

      // Queries the busy items again, separately from getAllJobs, so the job-derived products come
      // from a fresh read of the repository.
      List<Job> allJobsFromJobitem = getAllJobsFromJobitem(planningIdList);

      for (Long planningId:planningIdList)
      {
          // getItemsByTrip is called with each place internal id collected by getPlanningTrip.
          items.addAll(planningController.getItemsByTrip(planningId));
      }

      // convertToItems is only called when at least one busy job was found; with no jobs, only the
      // per-id items are mapped.
      if(allJobsFromJobitem!=null && !allJobsFromJobitem.isEmpty())
      {
          items.addAll(planningController.convertToItems(allJobsFromJobitem));
      }


        for(ProductPlanningItem item : items)
        {
            ProductPlanningInfo product = new ProductPlanningInfo();
            product.setPlanningId(item.getExternalId());
            product.setPlanningInternalId(item.getPlanningId());
            product.setLevel(TpiPlanningLevel.PRODUCT.toString());
            product.setOrder(item.getOrderId());
            product.setStatus("NA");
            product.setStatusTime(item.getExternalStatusTime());
            product.setName(item.getDisplayText());
            product.setComment(item.getComment());
            product.setParentPlanningInternalId(item.getParentId());
            // The product type is taken from the item's sequence value.
            product.setProductType(item.getSequence());
            productList.add(product);
        }


        return productList;

    }


    /**
     * Maps every trip from the repository into a trip entry with level TRIP and a mapped status.
     * Its execution window comes from the trip's start and end dates; trips get no parent id.
     */
    public List<TripPlanningInfo> getAllTrips()
    {
        List<Trip> tripList =  planningController.getTrips();
        List<TripPlanningInfo> tripPlanningList = new ArrayList<>();

     for (Trip trip:tripList)
        {
           TripPlanningInfo tripPlanning = new TripPlanningInfo();
            tripPlanning.setPlanningId(trip.getExternalId());
            tripPlanning.setPlanningInternalId(trip.getPlanningId());
            tripPlanning.setLevel(TpiPlanningLevel.TRIP.toString());
            tripPlanning.setOrder(trip.getOrderId());
            tripPlanning.setStatus(TpiPlanningStatusHelper.getPlanningStatus(trip.getExternalStatus()).toString());
            tripPlanning.setStatusTime(trip.getExternalStatusTime());
            tripPlanning.setName(trip.getDisplayText());
            tripPlanning.setComment(trip.getComment());
            tripPlanning.setStartExecutionTime(trip.getStartDate());
            tripPlanning.setEndExecutionTime(trip.getEndDate());
            tripPlanningList.add(tripPlanning);
        }

        return tripPlanningList;


    }




    /**
     * Order matters: the places must be read first, because their internal ids are the keys for
     * both the job and the product queries. For example, places with internal ids 5 and 7 lead to
     * getBusyItems(5), getBusyItems(7), getItemsByTrip(5) and getItemsByTrip(7).
     */
    public List<PlanningInfo> getPlanningTrip()

    {
        List<TripPlanningInfo> tripList = getAllTrips();
        List<PlacePlanningInfo> placePlanningList = getAllPlaces();
        List<Long> planningIdList = new ArrayList<>();
        // Collects every place's internal planning id; with no places the list stays empty and no
        // job or product is returned.
        for(PlacePlanningInfo place:placePlanningList)
        {
            planningIdList.add(place.getPlanningInternalId());

        }


      List<JobPlanningInfo> jobList = getAllJobs(planningIdList);
      List<ProductPlanningInfo> productList = getAllProduct(planningIdList);


        // The returned list keeps trips first, then places, jobs and products, each group in the
        // order its source returned it.
        List<PlanningInfo> planningInfoList = new ArrayList<>();

        planningInfoList.addAll(tripList);
        planningInfoList.addAll(placePlanningList);
        planningInfoList.addAll(jobList);
        planningInfoList.addAll(productList);




       // Logging runs trips, places, products, then jobs; that differs from the list order but
       // does not affect the returned result.
       for(TripPlanningInfo trip:tripList)
       {
           LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, "GetPlanning: onSuccess,Trip :PlanningId: " + trip.getPlanningId() + PLANNING_INTERNAL_ID_TEXT + trip.getPlanningInternalId() + COMMENT_TEXT + trip.getComment() + NAME_TEXT + trip.getName() + STATUS_TIME_TEXT + trip.getStatusTime() + STATUS_TEXT + trip.getStatus() + LEVEL_TEXT + trip.getLevel() + ORDER_TEXT + trip.getOrder() + " StartExecutionTime : " + trip.getStartExecutionTime() + " EndExecutionTime : " + trip.getEndExecutionTime());
      }

       for(PlacePlanningInfo place:placePlanningList)
       {
         LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, "GetPlanning: onSuccess,Place :PlanningId: " + place.getPlanningId() + PLANNING_INTERNAL_ID_TEXT + place.getPlanningInternalId() + COMMENT_TEXT + place.getComment() + NAME_TEXT + place.getName() + STATUS_TIME_TEXT + place.getStatusTime() + STATUS_TEXT + place.getStatus() + LEVEL_TEXT + place.getLevel() + ORDER_TEXT + place.getOrder() + " StartExecutionTime : " + place.getStartExecutionTime() + " EndExecutionTime : " + place.getEndExecutionTime() + " ParentPlanningInternalId :" + place.getParentPlanningInternalId()+" PlannedActionName :"+place.getActivityName()+" PlannedActionEnglishName :"+place.getActivityEnglishName()+" Longitude :"+place.getLongitude()+"" +
               " Latitude :"+place.getLatitude()+" MaxDuration :"+place.getMaxDuration()
          );
      }

       for(ProductPlanningInfo prod:productList)
       {
           LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, "GetPlanning: onSuccess, Product :PlanningId: " + prod.getPlanningId() + PLANNING_INTERNAL_ID_TEXT + prod.getPlanningInternalId() + COMMENT_TEXT + prod.getComment() + NAME_TEXT + prod.getName() + STATUS_TIME_TEXT + prod.getStatusTime() + STATUS_TEXT + prod.getStatus() + LEVEL_TEXT + prod.getLevel() + ORDER_TEXT + prod.getOrder() + " ParentPlanningInternalId : " + prod.getParentPlanningInternalId() + " ProductType :" + prod.getProductType());
      }

      for(JobPlanningInfo job:jobList)
      {
          LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI,"GetPlanning: onSuccess, Job :PlanningId:  "+job.getPlanningId() +PLANNING_INTERNAL_ID_TEXT+job.getPlanningInternalId()+COMMENT_TEXT+job.getComment() +NAME_TEXT+job.getName()+STATUS_TIME_TEXT+job.getStatusTime()+STATUS_TEXT+job.getStatus()+LEVEL_TEXT+job.getLevel()+ORDER_TEXT+job.getOrder()+" ParentPlanningInternalId : "+job.getParentPlanningInternalId());

      }
        return planningInfoList;
   }
}
