/*
 * Turns one filtered Wi-Fi scan into a position result, keeping building, floor, position,
 * inMensa, mode and two sample histories from one call to the next. estimate runs the steps in a
 * fixed order: selectBuilding, filtering by building and radius, selectFloor, filtering by floor,
 * the optional checkFloorChange, the inMensa rule, then estimatePosition and snapping to a map
 * node. The order matters because selectFloor reads building and buildingChanged, and
 * checkFloorChange reads floor and floorChanged, which are set by the earlier steps.
 */
package wifilocation;

import app.indoor.GeoPoint;
import app.indoor.IndoorMap;
import app.indoor.MapNode;
import app.indoor.data.BuildingList;
import app.indoor.data.WifiAccessPoint;
import app.indoor.data.WifiScanList;
import app.indoor.data.WlanPositioningResult;
import app.positioning.SampleSmoother;
import app.positioning.algorithm.AverageAlgorithm;
import app.positioning.algorithm.OpenBeaconAlgorithm;
import app.positioning.algorithm.PositionAlgorithm;
import app.positioning.algorithm.ScanConverter;
import app.positioning.algorithm.TrilaterationAlgorithm;
import app.positioning.algorithm.WeightedAverageAlgorithm;
import app.positioning.algorithm.WeightedDistanceAlgorithm;

import java.util.ArrayList;
import java.util.HashMap;

public class LocationEstimator {
	
	public int building;
	public int floor;
	
	public GeoPoint position;
	public WifiScanList scan;
	public boolean inMensa;
	public int mode;
	public String debugLog;

	/**
	 * Starts true, so on the first scan the radius filter in estimate is skipped and selectFloor
	 * passes true to its history together with the first sample.
	 */
	public boolean buildingChanged = true;
	public boolean floorChanged;
	public int candidateFloor;
	
	public MapNode floorModel;
	
	public IndoorMap provider;
	public BuildingList radioMap;
	
	public SampleSmoother buildingHistory;
	public SampleSmoother floorHistory;
	
	
	public LocationEstimator(IndoorMap dataProvider) {
		provider = dataProvider;
		buildingHistory = new SampleSmoother(2);
		floorHistory = new SampleSmoother(2);
	}
	
	
	public WlanPositioningResult estimate(WifiScanList scanModel) {
		ArrayList<WifiAccessPoint> filteredScan;
		// With an empty filtered scan nothing is updated, and the previous position, building,
		// floor and debugLog are returned again.
		if(scanModel.getFilteredResults().size() > 0) {
			debugLog = "";
			scan = scanModel;
			radioMap = provider.getDataSource();

			// The previous values drive the inMensa rule, which re-examines access-point names
			// only on entering floor 1 of building 10.
			boolean lastInMensa = inMensa;
			int lastBuilding = building;
			int lastFloor = floor;
	
			
			selectBuilding();
			
			scan.filterByBuilding(building, true);
			
			// The radius filter needs a previous position and is skipped right after a building
			// switch.
			if(position != null && !buildingChanged){
				double filterDistance = radioMap.getMapDistanceThreshold(building, LocationConfig.maxDistance);
				scan.filterByDistance((float) filterDistance, position, true);
			}
			
			selectFloor();
			
			// Shallow copy taken before the floor filter, so the inMensa check, and estimation
			// when useAllScans is set, see the results from every floor of the building.
			filteredScan = (ArrayList<WifiAccessPoint>)scan.getFilteredResults().clone();
			
			scan.filterByFloor(floor, true);
			scan.sortBy(WifiScanList.SortMode.DIST, true);
	
			if(radioMap.getUseRoomRecognition(building, LocationConfig.forceFloor))
				checkFloorChange();
	
	        // detect if user is in Mensa
	        inMensa = false;
	        
	        // Checks at most the five nearest results. The first name without "MENSA" sets
	        // inMensa; if the two nearest both contain "OMENSA" it stays false. Example: names
	        // "X-MENSA", "B" give false at index 0, then true at index 1.
	        if(building == 10 && floor == 1){
	        	if(lastBuilding != 10 || lastFloor <= 0){
		        	for(int i = 0; i < Math.min(5, filteredScan.size()); i++){
		        		String name = filteredScan.get(i).getAccessPoint().getName();
		        		if(!name.contains("MENSA")){
		        			inMensa = true;
		        			break;
		        		} else if(i == 0 && name.contains("OMENSA") && filteredScan.size() > 1
		        				&& filteredScan.get(i + 1).getAccessPoint().getName().contains("OMENSA")){
		        			inMensa = false;
		        			break;
		        		}
		        	}
	        	} else {
	        		inMensa = lastInMensa;
	        	}
	        } else if (building == 10 && floor > 1) {
	        	inMensa = true;
	        }
	
	        if (inMensa) {
	        	scan.removeOmensa(true);
				debugLog += "|L";
	        } else if (building == 10 && floor == 1) {
	        	scan.removeNonMensa(true);
	        }
	
	        // When forceFloor is set and checkFloorChange has a nonzero stable room id, the
	        // position it took from the room node is kept and no algorithm runs.
	        if (!LocationConfig.forceFloor || this.candidateFloor == 0)
			{
				estimatePosition(LocationConfig.useAllScans ? filteredScan : scan.getFilteredResults());
				
				if(LocationConfig.useMapUpdate && building != 0 && position != null)
				{
					Float mapX = null;
					Float mapY = null;
					if(inMensa && floor == 1){
						mapX = LocationConfig.defaultPosition.getX();
					} else if(!inMensa && building == 10 && floor == 1) {
						mapY = LocationConfig.defaultPosition.getX();
					}
					position = provider.findNearestNodeInBounds(building, floor, position, mapX, mapY, null, null);
				}
			}
		}
		// A result is built on every call, so position may be null if no estimate has been made
		// yet.
		WlanPositioningResult result = new WlanPositioningResult(position, building, floor, mode, inMensa);
		result.setDebugLog(debugLog);
		return result;
	}
	
	
	/**
	 * Precondition: at least one filtered result. If the nearest one has building 0, building
	 * becomes 0 at once. Otherwise each building sums smoothing + 1/distance over its samples.
	 * Example with smoothing 0: distances 2 and 4 in building 5 give 0.75, and distance 1 in
	 * building 7 gives 1.0, so building 7 wins.
	 */
	public final void selectBuilding() {
		scan.sortBy(WifiScanList.SortMode.DIST, true);
		
		if(scan.getFilteredResults().get(0).getAccessPoint().getBuildingId() == 0)
		{
			building = 0;
			buildingChanged = true;
		}
		else
		{
			float bestWeight = 0;
			HashMap<Integer, Float> buildingWeights = new HashMap<Integer, Float>();
			
			for(WifiAccessPoint sample : scan.getFilteredResults()) {
				int buildingId = sample.getAccessPoint().getBuildingId();
				float weight = LocationConfig.smoothing + 1.0f / sample.getDistance();
				
				if(buildingWeights.keySet().contains(buildingId)) {
					float old = buildingWeights.get(buildingId);
					buildingWeights.put(buildingId, old + weight);
				} else {
					buildingWeights.put(buildingId, weight);
				}
			}
			
			// Because of the strict comparison, among equal weights the building seen first in
			// HashMap order wins. buildingChanged is only set when a new best is found.
			for (Integer id : buildingWeights.keySet()) {
				float weight = buildingWeights.get(id);
				StringBuilder text = new StringBuilder();
				text.append("building ");
				text.append(id);
				text.append(": ");
				text.append(weight);
				if(weight > bestWeight)
				{
					buildingChanged = id != building;
					bestWeight = weight;
					building = id;
				}
			}
		}
	}
	
	/**
	 * For a floor seen again, its running total is first multiplied by that access point's weight
	 * before the new term is added. Example: constant 0, distances 2 then 4 on floor 1, second
	 * weight 1 gives 0.5 * 1 + 0.25 = 0.75, which is then scaled by the floor weight factor.
	 */
	public final void selectFloor()
	{
		HashMap<Integer, Float> floorWeights = new HashMap<Integer, Float>();
		float constant = radioMap.getFloorRecognitionConstant(building, LocationConfig.smoothing);
		
		for(WifiAccessPoint sample : scan.getFilteredResults()) {
			int floorId = sample.getAccessPoint().getFloorId();
			float weight = constant + 1.0f / sample.getDistance();
			
			if(floorWeights.keySet().contains(floorId)){
				float oldWeight = floorWeights.get(floorId);
				float curWeight = oldWeight * sample.getAccessPoint().getWeight();
				floorWeights.put(floorId, curWeight + weight);
			}else{
				floorWeights.put(floorId, weight);
			}
		}
		
		
        float bestWeight = 0;
        int bestFloor = 0;
		float sum = 0;
		
		for (Integer id : floorWeights.keySet()) {
			StringBuilder text = new StringBuilder();
			text.append("floor ");
			text.append(id);
			text.append(": ");
			text.append(floorWeights.get(id));
			
			float weight = floorWeights.get(id) * radioMap.getFloorWeightFactor(building, id, 1);
			floorWeights.put(id, weight);
			
			sum += weight;
			
			if(weight > bestWeight){
				bestWeight = weight;
				bestFloor = id;
			}
		}

		// Percentages are logged only for floors -3 to 9 and are cut down to whole numbers.
		for (int i = -3; i < 10; i++){
			if(floorWeights.containsKey(i)){
				debugLog += " F"+i+": "+((int)(floorWeights.get(i) / sum * 100))+ "%";
			}
		}
		
		int lastFloor = floor;
		// floor becomes the smoother's stable value, which can differ from this scan's bestFloor;
		// that case is marked "|fc".
		buildingHistory.addSamples(bestFloor, buildingChanged);
		floor = buildingHistory.getStableValue();
		floorChanged = (floor != lastFloor);
		
		if(bestFloor != floor)
			debugLog += "|fc";
		

		StringBuilder text = new StringBuilder();
		text.append("selected floor: ");
		text.append(floor);
		
	}
	
	/**
	 * Algorithms are created anew on each call. The beacon check counts the floor-filtered scan,
	 * not the argument. With no previous position and an algorithm that needs one, this call's
	 * position comes from WeightedAverageAlgorithm. mode is reset to initialMode even when no
	 * estimate runs.
	 */
	public final void estimatePosition(ArrayList<WifiAccessPoint> filteredScan)
	{
		if(filteredScan.size() > 0){
			PositionAlgorithm algorithm = null;
			
			// instantiate algorithm
			switch (LocationConfig.method) {
			case TRILATERATION:
				algorithm = new TrilaterationAlgorithm();
				break;
			case AVERAGE: 
				algorithm = new AverageAlgorithm();
				break;
			case WEIGHTED_AVERAGE:
				algorithm = new WeightedAverageAlgorithm();
				break;
			case WEIGHTED_DIST_AVERAGE:
				algorithm = new WeightedDistanceAlgorithm();
				break;
			case OPENBEACON_2:
				algorithm = new OpenBeaconAlgorithm();
				break;
			}
			
			// position estimation
			if(algorithm != null
					&& algorithm.minimumBeacons() <= scan.getFilteredResults().size())
			{				
				// initial position estimation using WeightedAverageAlgorith
				if(position == null && algorithm.needsInitialPosition())
				{
					this.position = new WeightedAverageAlgorithm().estimate(ScanConverter.convert(filteredScan));
					algorithm.setInitialPosition(this.position);
					
					if(algorithm instanceof OpenBeaconAlgorithm)
						((OpenBeaconAlgorithm)algorithm).setWeightFactor(LocationConfig.weightFactor);
				}
				else
				{
					position = algorithm.estimate(ScanConverter.convert(filteredScan));
				}
			}
		}
		mode = LocationConfig.initialMode;
	}
	
	
	/**
	 * Requires two or more results and a room number on the nearest access point's node. ratio is
	 * the nearest distance over the mean of the next two, or over the second alone. Example: 0.5,
	 * 5, 7 gives 0.5 / 6 ≈ 0.083, below the default maxRatio of 0.1.
	 */
	public final void checkFloorChange(){
		boolean useMac = false;
		
		ArrayList<WifiAccessPoint> scanResults = scan.getFilteredResults();
		WifiAccessPoint bestSample = scanResults.isEmpty() ? null : scanResults.get(0);
		if(scanResults.size() > 1 && bestSample.getAccessPoint().getDirectNode().getRoomNumber() != null){
			float ratio = 1;
			
			if(scanResults.size() > 2){
				float p1 = scanResults.get(1).getDistance();
				float p2 = scanResults.get(2).getDistance();
				float pAvg = (p1 + p2) / 2;
				ratio = scanResults.get(0).getDistance() / pAvg;
				debugLog += String.format(" R: %.3f", ratio);
			}else if(scanResults.size() == 2){
				float p1 = scanResults.get(1).getDistance();
				ratio = scanResults.get(0).getDistance() / p1;
				debugLog += String.format(" R: %.3f", ratio);	
			}
	
			ArrayList<String> discriminators = bestSample.getAccessPoint().getDirectNode().getTags();
			if(scan.containsAllBssids(discriminators, true)){
				useMac = true;
			}

			// Id 0 means no room. A node is accepted when all its tag BSSIDs are in the scan, or
			// when it is on the current floor, closer than distanceRatio, and its ratio is below
			// maxRatio.
			int mapId = 0;
			if(useMac
					|| (
							bestSample.getAccessPoint().getFloorId() == floor
							&& bestSample.getDistance() < LocationConfig.distanceRatio
							&& ratio < LocationConfig.maxRatio)){
				mapId = bestSample.getAccessPoint().getDirectNode().getId();
			} 
			
			// floorModel changes only when the stable value equals this scan's id, so a nonzero
			// candidateFloor uses the last node accepted that way for position and floor.
			floorHistory.addSamples(mapId, buildingChanged || floorChanged);
			candidateFloor = floorHistory.getStableValue();
			
			if(candidateFloor != mapId)
				debugLog += "|rc";
			else
				floorModel = bestSample.getAccessPoint().getDirectNode();
			
			if(candidateFloor != 0){
				position = floorModel.getLocation();
				floor = floorModel.getFloorId();
				mode = LocationConfig.stableFloorCount;
			}
		}
	}
}
